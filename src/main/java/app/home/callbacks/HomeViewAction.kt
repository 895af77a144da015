package app.home.callbacks

import com.torbelia.proxy.fast.home.ui.MainActivity
import com.torbelia.proxy.fast.home.view.SettingsPanel
import vpn.fastvpn.freevpn.R

/**
 * Clears the home screen before a dialog view is shown over it: the settings panel and the ad
 * loading overlay are hidden.
 */
object HomeViewAction : (MainActivity) -> Unit {
    override fun invoke(activity: MainActivity) {
        activity.findViewById<SettingsPanel>(R.id.settings_panel).hideIfShown()
        activity.showAdDialog(false)
    }
}
