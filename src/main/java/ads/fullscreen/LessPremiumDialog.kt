package ads.fullscreen

import android.content.Context
import android.view.Gravity
import app.dialog.ErrorTipDialog
import java.util.Locale
import vpn.fastvpn.freevpn.R

/**
 * Dialog shown when the remaining premium time is low
 *
 * @property context Context for showing dialog
 * @property callback callback wrapped by the dialog's click listener
 */
internal class LessPremiumDialog(
    private val context: Context,
    private val callback: Function1<*, *>
) : (Int, Int, Int) -> Unit {
    override operator fun invoke(hour: Int, minute: Int, second: Int) {
        // Locale.ENGLISH keeps the digits ASCII on any device locale; 0, 30, 5 becomes "00:30:05".
        val time = String.format(Locale.ENGLISH, "%02d:%02d:%02d",
            hour, minute, second
        )
        val text = String.format(context.getString(R.string.less_premium_duration), time)
        val confirm = context.getString(R.string.notice)
        val cta = context.getString(R.string.watch)
        val cancel = context.getString(R.string.ignore)
        val dialog = ErrorTipDialog(context, R.style.MyDialog)
        // dialog title
        dialog.title = confirm
        dialog.titleColor = R.color.account_text
        dialog.iconRes = R.mipmap.ic_vip_logo
        // dialog message
        dialog.message = text
        dialog.messageGravity = Gravity.START
        // dialog positive button
        dialog.showConfirm = true
        dialog.showCancel = true
        dialog.confirmText = cta
        dialog.confirmColor = R.color.app_theme
        // dialog negative button
        dialog.cancelText = cancel
        dialog.cancelColor = R.color.account_text
        // There is no close icon, so the user leaves through the watch or ignore button.
        dialog.showClose = false

        dialog.cancelOnTouchOutside = true
        // Button clicks go to DialogClickListener, which is given the callback passed to this
        // dialog.
        dialog.listener = DialogClickListener(callback)
        // dialog displaying
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }
}
