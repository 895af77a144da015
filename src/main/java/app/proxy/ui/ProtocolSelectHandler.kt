/*
 * Saves the chosen protocol as the proxy mode, stores it on the activity and updates which button
 * is selected.
 */
package app.proxy.ui

import android.view.View
import com.torbelia.proxy.fast.slide.ProtocolActivity
import app.config2.ProfileConfig

class ProtocolSelectHandler(
    private val activity: ProtocolActivity,
    private val itemView: View
) : (String) -> Unit {

    fun selectProtocol(protocol: String) = invoke(protocol)

    override fun invoke(protocol: String) {
        ProfileConfig.instance
            .setProxyMode(protocol)
        activity.currentProtocol = protocol
        for (radioButton in activity.protocolButtons) {
            // Only the button equal to itemView stays selected; if none matches, every one is
            // cleared.
            radioButton.isSelected = radioButton == itemView
        }
    }

}
