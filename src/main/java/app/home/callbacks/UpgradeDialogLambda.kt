/*
 * Reacts to the version check. When a new version exists, no old version is present and upgrade
 * info is given, it shows AppUpgradeChecker's upgrade info. In every other case it shows an
 * "already new" ErrorTipDialog, but only if showAlreadyNewDialog is set.
 */
package app.home.callbacks

import android.view.Gravity
import app.config3.ProxyEnvironment
import app.dialog.ErrorTipDialog
import com.torbelia.proxy.fast.connect.api.entity.UpgradeInfo
import vpn.fastvpn.freevpn.R

/**
 * Handles the result of the version check: shows the upgrade info when a new version
 * exists, otherwise optionally tells the user that the app is already up to date.
 */
class UpgradeDialogLambda(private val controller: ConnectPresenter, private val showAlreadyNewDialog: Boolean): (Boolean, Boolean, UpgradeInfo?) -> Unit {
    override fun invoke(newVersion: Boolean, existOldVersion: Boolean, upgradeInfo: UpgradeInfo?) {
        if(newVersion && !existOldVersion && upgradeInfo != null) {
            // A connect or stop in progress drops the upgrade info silently. The else branch is
            // not reached then, so no dialog appears at all.
            if(!ProxyEnvironment.instance.isConnecting() && !ProxyEnvironment.instance.isStopping()) {
                // The upgrade info is shown through the controller's runOnUiThreadAndWait. The
                // already-new dialog below is built on the calling thread instead.
                controller.runOnUiThreadAndWait {
                    // noAppMarket is true when the info is not an app market upgrade.
                    val noAppMarket = upgradeInfo == null || !upgradeInfo.isAppMarketUpgrade
                    AppUpgradeChecker.showUpgradeInfo(controller.activity, upgradeInfo, noAppMarket)
                }
            }
        } else if(showAlreadyNewDialog) {
            val a = controller.activity
            val message = a.getString(R.string.already_new)
            val positive = a.getString(R.string.ok)

            // Shows an empty title with no icon, a centered message and only a confirm button.
            // Touching outside the dialog cancels it.
            ErrorTipDialog(a, R.style.MyDialog).apply {
                title = ""
                titleColor = R.color.error_tip_title
                iconRes = 0
                this.message = message
                messageGravity = Gravity.CENTER_HORIZONTAL
                showConfirm = true
                showCancel = false
                confirmText = positive
                confirmColor = R.color.app_theme
                cancelText = null
                cancelColor = R.color.account_text
                showClose = false
                cancelOnTouchOutside = true
                setCanceledOnTouchOutside(true)
                show()
            }
        }
    }
}
