package app.home.callbacks

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.torbelia.proxy.fast.connect.api.entity.UpgradeInfo
import com.torbelia.proxy.fast.home.ui.MainActivity
import vpn.fastvpn.freevpn.R

/** Shows the result of the version check on the home screen's upgrade panel. */
object AppUpgradeChecker {
    /**
     * Fills the panel with the new version and its change notes and shows it; the store button
     * is offered only for an upgrade through the app market (noAppMarket false).
     */
    @JvmStatic
    fun showUpgradeInfo(activity: Activity, info: UpgradeInfo, noAppMarket: Boolean) {
        if (activity !is MainActivity || activity.isFinishing || activity.isDestroyed) return
        val panel = activity.findViewById<View>(R.id.layout_upgrade)
        activity.findViewById<TextView>(R.id.tv_upgrade_title).text =
            activity.getString(R.string.home_upgrade_title, info.latestVersion)
        activity.findViewById<TextView>(R.id.tv_upgrade_content).text =
            info.contents.joinToString("\n") { if (it.title.isEmpty()) it.content else "${it.title}\n${it.content}" }
        activity.findViewById<View>(R.id.btn_upgrade).visibility = if (noAppMarket) View.GONE else View.VISIBLE
        panel.visibility = View.VISIBLE
        activity.viewStack.views.push(panel)
    }
}
