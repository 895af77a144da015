/*
 * Takes the redeem outcome (success, received days, code) and works on the dialog held by
 * VerifyClickListener's holder. It hides the loading layout, then either resets the input for a
 * retry or builds an ErrorTipDialog whose OK button calls the parent's onSuccess.
 */
package app.account.signin

import android.app.Dialog
import android.view.View
import app.dialog.DialogListenerAdapter
import app.dialog.ErrorTipDialog
import kotlin.jvm.internal.Lambda
import vpn.fastvpn.freevpn.R

/**
 * Handles the redeem result. Failure shows the error tip and clears the input for a retry.
 * Success closes the dialog and shows a confirmation.
 */
class RewardDialogAction(val parent: VerifyClickListener) : Lambda<Unit>(3), (Boolean, String, Int) -> Unit {
    override fun invoke(success: Boolean, receiveDays: String, code: Int) {
        parent.holder.apply {
            isShowing = true
            loadingLayout.visibility = View.GONE
            if (!success) {
                tipTxt.visibility = View.VISIBLE
                inputEditText.text.clear()
            } else {
                dialog.dismiss()

                // Captured into a local so that the listener below runs the parent's handler.
                val onSuccess = this@RewardDialogAction.parent.onSuccess
                // The activity is held weakly. If it is gone, no confirmation appears and
                // onSuccess never runs.
                val activity = weakActivity.get()
                if (activity != null) {
                    val title = activity.getString(R.string.reward_congratulations)
                    // receiveDays fills the format slot of active_success exactly as given, for
                    // example "30".
                    val message = String.format(activity.getString(R.string.active_success), receiveDays)
                    val buttonText = activity.getString(R.string.ok)
                    ErrorTipDialog(activity, R.style.MyDialog).apply {
                        this.title = title
                        titleColor = R.color.account_text
                        iconRes = 0
                        this.message = message
                        messageGravity = 1
                        showConfirm = true
                        showCancel = false
                        confirmText = buttonText
                        confirmColor = R.color.app_theme
                        cancelText = null
                        cancelColor = R.color.account_text
                        showClose = false
                        cancelOnTouchOutside = true
                        listener = object : DialogListenerAdapter() {
                            override fun onButtonClick(dialog: Dialog?, isPositiveButton: Boolean) {
                                // Only the positive button triggers onSuccess; dismissing the
                                // dialog by touching outside it does not.
                                if (isPositiveButton) onSuccess()
                            }

                        }
                        setCanceledOnTouchOutside(true)
                    }.show()
                }
            }
        }

    }
}
