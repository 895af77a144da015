/*
 * Shows a server announcement in an ErrorTipDialog on the controller's activity, but only when no
 * connection is starting or stopping and its udpateTime differs from the value last stored under
 * AppSettings' emergencyIdKey. After show() the udpateTime is written back, so later calls with
 * the same announcement do nothing. An announcement with an empty udpateTime is never shown. The
 * confirm button is handled by an AnnouncementClickCallback built from the controller and the
 * announcement.
 */
package app.home.callbacks

import android.text.TextUtils
import android.view.Gravity
import app.config3.ProxyEnvironment
import app.dialog.ErrorTipDialog
import app.feedback.AppSettings
import com.torbelia.proxy.fast.connect.api.entity.AnnouncementInfo
import vpn.fastvpn.freevpn.R

/**
 * Shows an announcement once per update time, unless a connection is starting or stopping.
 * The shown update time is stored so the same announcement is not shown again.
 */
class AnnouncementDialogLambda(private val controller: ConnectPresenter) : (AnnouncementInfo?) -> Unit {
    override fun invoke(announcement: AnnouncementInfo?) {
        // A null announcement, or a connect or stop in progress, ends the call without storing
        // anything, so the same announcement can still appear on a later call.
        if (announcement != null && !ProxyEnvironment.instance.isConnecting() && !ProxyEnvironment.instance.isStopping()) {
            if (!TextUtils.isEmpty(announcement.udpateTime)) {
                val currentTimeStr = announcement.udpateTime

                val oldTimeStr = AppSettings.instance
                    .getString(AppSettings.instance.emergencyIdKey, null)
                // With nothing stored yet, the stored value is null, so any non-empty udpateTime
                // counts as new and the dialog is shown.
                if (!TextUtils.equals(currentTimeStr, oldTimeStr)) {
                    val titleTxt = announcement.title
                    val confirmBtn = announcement.btnInfo
                    // Uses the localized ok string when btnInfo is null or its text is null.
                    val confirmTxt = confirmBtn?.text ?: controller.activity.getString(R.string.ok)
                    val msg = announcement.content
                    val errorTip = ErrorTipDialog(controller.activity, R.style.MyDialog).apply {
                        title = titleTxt
                        titleColor = R.color.account_text
                        iconRes = 0
                        message = msg
                        messageGravity = Gravity.CENTER_HORIZONTAL
                        showConfirm = true
                        showCancel = false
                        confirmText = confirmTxt
                        confirmColor = R.color.app_theme
                        cancelText = null
                        cancelColor = R.color.account_text
                        showClose = false
                        cancelOnTouchOutside = true
                        listener = AnnouncementClickCallback(controller, announcement)
                    }
                    errorTip.show()

                    AppSettings.instance.putString(
                        AppSettings.instance.emergencyIdKey,
                        announcement.udpateTime,
                    )
                }
            }
        }
    }
}
