/*
 * Reacts to a sign-in result on the login screen. On success it clears the email, password and
 * old-password errors and requests the user status, whose StatusCallback posts to rewardResult. On
 * failure it hides loading and maps the result code to one of three outcomes: an inline field
 * error, a simple dialog tagged with the code, or a connection-limit dialog with confirm and
 * reset-password buttons.
 */
package app.account.signin.ui

import android.widget.Button
import androidx.core.content.ContextCompat
import app.account.net.RequestHeaders
import app.account.signin.AccountViewModel
import app.account.signin.StatusCallback
import app.dialog.ErrorTipDialog
import com.torbelia.proxy.fast.account.ui.LoginFragment
import com.torbelia.proxy.fast.base.APP
import com.torbelia.proxy.fast.base.view.RtlEditView

class LoginResultHandler(private val fragment: LoginFragment) : (AccountViewModel.SignResult) -> Unit {
    override fun invoke(result: AccountViewModel.SignResult) {
        // The sign button's text is set back to white for every result, before either branch runs.
        fragment.rootView.findViewById<Button>(vpn.fastvpn.freevpn.R.id.btn_sign).setTextColor(ContextCompat.getColor(APP.getAppContext(),
                vpn.fastvpn.freevpn.R.color.white))
        if (result.isSuccess) {
            fragment.showEmailError(false, null)
            fragment.showPwdError(false, null)
            fragment.showOldPwdError(false, null)
            // Loading stays on in this branch; only the failure branch below turns it off.
            RequestHeaders.requestUserStatus(StatusCallback(fragment.viewModel))
        } else {
            fragment.showLoading(false)
            // Codes 1 to 3 are input problems shown beside the fields; the other listed codes
            // become dialogs. Anything unlisted, for example 500, falls to the generic
            // server-failure message.
            when (result.resultCode) {
                1 -> fragment.showEmailError(true,
                        fragment.getString(vpn.fastvpn.freevpn.R.string.null_user_tip))
                2 -> fragment.showEmailError(true,
                        fragment.getString(vpn.fastvpn.freevpn.R.string.email_format_error))
                3 -> fragment.showPwdError(true,
                        fragment.getString(vpn.fastvpn.freevpn.R.string.null_pwd_tip))
                // Both codes share one dialog tagged SignIn(400), and the password field is
                // cleared so the user enters it again.
                400, 10001 -> {
                    val message = fragment.getString(vpn.fastvpn.freevpn.R.string.login_error)
                    fragment.showDialog(message,
                            fragment.getString(vpn.fastvpn.freevpn.R.string.ok), tag = "SignIn(400" +
                            ")")
                    fragment.rootView.findViewById<RtlEditView>(vpn.fastvpn.freevpn.R.id.et_pwd).setText("")
                }
                -1, 404 -> {
                    // The message is filled with the home_email string, and the tag carries the
                    // actual code, for example SignIn(404).
                    val message = fragment.getString(vpn.fastvpn.freevpn.R.string.connect_fail_by_admin,
                            fragment.getString(vpn.fastvpn.freevpn.R.string.home_email))
                    fragment.showDialog(message,
                            fragment.getString(vpn.fastvpn.freevpn.R.string.ok), tag = ("SignIn(" +
                            "${result.resultCode})"))
                }
                401 -> {
                    val message = fragment.getString(vpn.fastvpn.freevpn.R.string.account_activate_tip)
                    fragment.showDialog(message,
                            fragment.getString(vpn.fastvpn.freevpn.R.string.ok), tag = "SignIn(401" +
                            ")")
                }
                10030 -> {
                    // The server message fills the detail text; when resultData or its msg is
                    // null, the word "some" is used instead.
                    val res = result.resultData?.msg
                    val title = fragment.getString(vpn.fastvpn.freevpn.R.string.connect_limit_title)
                    val detail = String.format(fragment.getString(vpn.fastvpn.freevpn.R.string.connect_limit_detail),
                            res ?: "some")
                    val confirm = fragment.getString(vpn.fastvpn.freevpn.R.string.i_know)
                    val cancel = fragment.getString(vpn.fastvpn.freevpn.R.string.reset_pwd)
                    // The dialog is built only while the fragment has an activity; with a null
                    // activity both setup and show() are skipped and no dialog appears.
                    fragment.activity?.run {
                        ErrorTipDialog(this, vpn.fastvpn.freevpn.R.style.MyDialog).apply {
                            this.title = title
                            titleColor = vpn.fastvpn.freevpn.R.color.error_tip_title
                            iconRes = 0
                            message = detail
                            messageGravity = 1
                            showConfirm = true
                            showCancel = true
                            confirmText = confirm
                            confirmColor = vpn.fastvpn.freevpn.R.color.app_theme
                            cancelText = cancel
                            cancelColor = vpn.fastvpn.freevpn.R.color.account_text
                            showClose = false
                            cancelOnTouchOutside = true
                            // LoginDialogCallback receives the button clicks; the confirm and
                            // cancel buttons carry the i_know and reset_pwd strings.
                            listener = LoginDialogCallback(fragment)
                        }
                    }?.run {
                        setCanceledOnTouchOutside(true)
                        show()
                    }
                }
                else -> {
                    // Any other code uses the server-failure text, again filled with home_email,
                    // and tags the dialog with the code.
                    val message = fragment.getString(vpn.fastvpn.freevpn.R.string.connect_server_fail,
                            fragment.getString(vpn.fastvpn.freevpn.R.string.home_email))
                    fragment.showDialog(message,
                            fragment.getString(vpn.fastvpn.freevpn.R.string.ok), tag = "SignIn(${result.resultCode})")
                }
            }
        }
    }
}
