/*
 * After a save for the given protocol key, success records the key as selected, sets result code 6
 * and finishes the activity; failure re-marks the radio buttons from the stored proxy mode.
 */
package app.proxy.ui

import android.widget.RadioButton
import app.config2.ProfileConfig
import com.torbelia.proxy.fast.slide.ProtocolActivity

class ProxySaveCallback(
    private val activity: ProtocolActivity,
    private val store: ProtocolSelectHandler,
    private val key: String
) : (Boolean) -> Unit {
    override fun invoke(saved: Boolean) {
        if (saved) {
            store.selectProtocol(key)
            activity.setResult(6)
            activity.finish()
        } else {
            val selected = ProfileConfig.getInstance().proxyMode
            for (btn: RadioButton in activity.protocolButtons) {
                btn.isSelected = btn.tag == selected
            }
        }
    }
}
