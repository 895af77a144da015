/*
 * Turns the (success, code) result of an account request into changes on the LoginFragment held in
 * target, with kind choosing the flow. Each branch first splits on success. A success clears
 * errors and shows a result view, starts a status request or navigates. A failure maps the code to
 * one of two outcomes: an inline error under a field, through showEmailError, showPwdError or
 * showOldPwdError, or a dialog through LoginFragment.showDialog. The one fragment field this code
 * writes is overlay, which keeps the register success view once it has been inflated.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import app.account.signin.AccountStateViewModel
import app.account.signin.AccountStore
import app.account.signin.StatusCallback
import app.account.signin.ui.HideCreateGroupAction
import app.account.signin.ui.LoginToggleCallback
import app.account.net.RequestHeaders
import com.base.lib.framework.BaseApplication
import com.torbelia.proxy.fast.account.ui.LoginFragment
import com.torbelia.proxy.fast.base.view.RtlEditView
import kotlin.jvm.internal.Lambda
import vpn.fastvpn.freevpn.R

/**
 * Reacts to the (success, code) result of an account request on a [LoginFragment]:
 * register (0), change password (1), bind (2) or reset password (3).
 */
class LoginResultHandler(val kind: Int, val target: Any?) : Lambda<Unit>(1), Function1<Pair<Boolean, Int>, Unit> {

    override fun invoke(result: Pair<Boolean, Int>) {
        // The cast runs before kind is examined, so a target that is not a LoginFragment throws
        // ClassCastException for every kind, invalid ones included.
        val fragment = target as LoginFragment
        val success = result.first
        val code = result.second
        when (kind) {
            0 -> {
                when {
                    success -> {
                        // Register success: loading is hidden, the sign button text goes back to
                        // white and all three field errors are cleared before the success view
                        // appears.
                        fragment.showLoading(false)
                        fragment.rootView
                                .findViewById<Button>(R.id.btn_sign)
                                .setTextColor(ContextCompat.getColor(BaseApplication.appContext,
                                        R.color.white))
                        fragment.showEmailError(false, null)
                        fragment.showPwdError(false, null)
                        fragment.showOldPwdError(false, null)
                        // overlay caches the view inflated from stub_register_success; a ViewStub
                        // can be inflated only once and then leaves the hierarchy, so a second
                        // success must reuse the cached view, because a new lookup of the stub
                        // would find nothing.
                        var finalOrNull = fragment.overlay
                        if (finalOrNull != null) {
                            finalOrNull.visibility = View.VISIBLE
                        } else {
                            finalOrNull =
                                    fragment.rootView
                                            .findViewById<ViewStub>(R.id.stub_register_success)
                                            .inflate()
                            fragment.overlay = finalOrNull
                            // The OK listener and the email label are set only on first inflation;
                            // tv_email copies the et_name text at that moment, and a later success
                            // makes the cached view visible without touching that label.
                            if (finalOrNull != null) {
                                finalOrNull.visibility = View.VISIBLE
                                finalOrNull.findViewById<TextView>(R.id.tv_ok)
                                        .setOnClickListener(fragment)
                                finalOrNull.findViewById<TextView>(R.id.tv_email)
                                        .text = fragment.rootView
                                        .findViewById<EditText>(R.id.et_name).text.toString()
                            }
                        }
                    }
                    else -> {
                        // Register failure: loading and the button color are reset before the code
                        // picks the message.
                        fragment.showLoading(false)
                        fragment.rootView
                                .findViewById<Button>(R.id.btn_sign)
                                .setTextColor(ContextCompat.getColor(BaseApplication.appContext,
                                        R.color.white))
                        fragment.rootView
                                .findViewById<Button>(R.id.btn_sign)
                                .setTextColor(ContextCompat.getColor(BaseApplication.appContext,
                                        R.color.white))
                        // Codes 1 and 2 mark the email field, 3 and 4 the password field, and
                        // every other code opens a dialog, with connect_server_fail for any code
                        // not listed; errorMessage is fixed for some groups and carries the code
                        // for others, so 10001 is reported as "Register(400)" while 404 is
                        // reported as "Register(404)".
                        when (code) {
                            400, 10001 -> {
                                LoginFragment.showDialog(fragment, fragment.getString(R.string.login_error), fragment.getString(
                                        R.string.ok), errorMessage = "Register(400)")
                            }
                            -1, 404 -> {
                                LoginFragment.showDialog(fragment, fragment.getString(R.string.connect_fail_by_admin, fragment.getString(R.string.home_email)), fragment.getString(
                                        R.string.ok), errorMessage = "Register($code)")
                            }
                            // Only this dialog has a cancel button and a retryAction, a
                            // HideCreateGroupAction bound to the same fragment.
                            409, 10011 -> {
                                LoginFragment.showDialog(fragment, fragment.getString(R.string.email_already_exit), fragment.getString(
                                        R.string.ok), fragment.getString(R.string.cancel), "Register(409)", retryAction = HideCreateGroupAction(fragment))
                            }
                            1 -> {
                                fragment.showEmailError(true, fragment.getString(R.string.null_user_tip))
                            }
                            2 -> {
                                fragment.showEmailError(true, fragment.getString(R.string.email_format_error))
                            }
                            3 -> {
                                fragment.showPwdError(true, fragment.getString(R.string.null_pwd_tip))
                            }
                            4 -> {
                                fragment.showPwdError(true, fragment.getString(R.string.register_pwd_length_error))
                            }
                            else -> LoginFragment.showDialog(fragment, fragment.getString(R.string.connect_server_fail, fragment.getString(R.string.home_email)), fragment.getString(
                                    R.string.ok), errorMessage = "Register($code)")
                        }
                    }
                }
            }
            1 -> {
                when {
                    // Change-password success clears all field errors, inflates stub_change_tip
                    // and only then looks up tv_back on rootView to give it the fragment as click
                    // listener.
                    success -> {
                        fragment.showLoading(false)
                        fragment.showEmailError(false, null)
                        fragment.showPwdError(false, null)
                        fragment.showOldPwdError(false, null)
                        fragment.rootView
                                .findViewById<ViewStub>(R.id.stub_change_tip)
                                .inflate()
                        fragment.rootView
                                .findViewById<TextView>(R.id.tv_back).setOnClickListener(fragment)
                    }
                    else -> {
                        fragment.showLoading(false)
                        fragment.rootView
                                .findViewById<Button>(R.id.btn_sign)
                                .setTextColor(ContextCompat.getColor(BaseApplication.appContext,
                                        R.color.white))
                        // Codes 10018 and 403 show old_pwd_error and empty both et_pwd and et_old;
                        // 400 shows null_pwd_tip under the password field, and 401, 10013 and
                        // 10014 share one dialog always reported as "ChangePwd(401)".
                        when (code) {
                            10018, 403 -> {
                                fragment.showOldPwdError(true, fragment.getString(R.string.old_pwd_error))
                                fragment.rootView
                                        .findViewById<RtlEditView>(R.id.et_pwd).setText("")
                                fragment.rootView
                                        .findViewById<RtlEditView>(R.id.et_old).setText("")
                            }
                            401, 10013, 10014 -> {
                                LoginFragment.showDialog(fragment, fragment.getString(R.string.login_again_tip), fragment.getString(
                                        R.string.ok), errorMessage = "ChangePwd(401)")
                            }
                            400 -> {
                                fragment.showPwdError(true, fragment.getString(R.string.null_pwd_tip))
                            }
                            -1, 404 -> {
                                LoginFragment.showDialog(fragment, fragment.getString(R.string.connect_fail_by_admin, fragment.getString(R.string.home_email)), fragment.getString(
                                        R.string.ok), errorMessage = "ChangePwd($code)")
                            }
                            else -> LoginFragment.showDialog(fragment, fragment.getString(R.string.connect_server_fail, fragment.getString(R.string.home_email)), fragment.getString(
                                    R.string.ok), errorMessage = "ChangePwd($code)")
                        }
                    }
                }
            }
            2 -> {
                when {
                    // Bind success starts a user status request whose StatusCallback receives the
                    // fragment's view model; loading and error views are left unchanged here.
                    success -> {
                        val viewModel = fragment.viewModel
                        RequestHeaders.requestUserStatus(StatusCallback(viewModel))
                    }
                    else -> {
                        // Bind failures reuse the register codes 1 to 4, but 10011 appears inline
                        // on the email field instead of in a dialog, and any unlisted code shows
                        // binding_error inline; loading is hidden only after the message, for
                        // every failure code.
                        when (code) {
                            400, 10001 -> {
                                LoginFragment.showDialog(fragment, fragment.getString(R.string.login_error), fragment.getString(
                                        R.string.ok), errorMessage = "Bind Register(400)")
                            }
                            1 -> {
                                fragment.showEmailError(true, fragment.getString(R.string.null_user_tip))
                            }
                            2 -> {
                                fragment.showEmailError(true, fragment.getString(R.string.email_format_error))
                            }
                            3 -> {
                                fragment.showPwdError(true, fragment.getString(R.string.null_pwd_tip))
                            }
                            4 -> {
                                fragment.showPwdError(true, fragment.getString(R.string.register_pwd_length_error))
                            }
                            // The already_binding text is formatted with the stored user email, or
                            // an empty string when none is stored, under a binding_failed title
                            // and without an errorMessage.
                            10087 -> LoginFragment.showDialog(fragment, fragment.getString(R.string.already_binding, AccountStore.getInstance().userEmail
                                    ?: ""), fragment.getString(R.string.ok), title = fragment.getString(R.string.binding_failed))
                            10011 -> fragment.showEmailError(true, fragment.getString(R.string.email_already_exit))
                            -1, 404 -> LoginFragment.showDialog(fragment, fragment.getString(R.string.connect_fail_by_admin, fragment.getString(R.string.home_email)), fragment.getString(
                                    R.string.ok), errorMessage = "Bind Register($code)")
                            else -> fragment.showEmailError(true, fragment.getString(R.string.binding_error))
                        }
                        fragment.showLoading(false)
                    }
                }
            }
            3 -> {
                when {
                    success -> {
                        // Reset success: when the fragment has an activity, the activity-scoped
                        // AccountStateViewModel, shared by the fragments of that activity, gets
                        // its loadingState observed with a LoginToggleCallback; with no activity
                        // this step is skipped.
                        fragment.activity?.let { obs ->
                            ViewModelProvider(obs).get(AccountStateViewModel::class.java).also {
                                fragment.observe(it.loadingState, LoginToggleCallback(fragment))
                            }
                        }
                        // Navigation runs whether or not the observer was added and passes
                        // fromReset = true in the argument bundle.
                        val bundle = Bundle().apply { putBoolean("fromReset", true) }
                        NavHostFragment.findNavController(fragment).navigate(R.id.action_loginFragment_to_sendTipFragment, bundle)
                    }
                    else -> {
                        // Reset failures: 400 and 1 both show null_user_tip, 10017 shows
                        // email_not_exist, and unlisted codes open the connect_server_fail dialog
                        // reported as, for example, "Reset pwd(500)".
                        when (code) {
                            10017 -> fragment.showEmailError(true, fragment.getString(R.string.email_not_exist))
                            400 -> fragment.showEmailError(true, fragment.getString(R.string.null_user_tip))
                            1 -> {
                                fragment.showEmailError(true, fragment.getString(R.string.null_user_tip))
                            }
                            2 -> {
                                fragment.showEmailError(true, fragment.getString(R.string.email_format_error))
                            }
                            -1, 404 -> LoginFragment.showDialog(fragment, fragment.getString(R.string.connect_fail_by_admin, fragment.getString(R.string.home_email)), fragment.getString(
                                    R.string.ok), errorMessage = "Reset pwd($code)")
                            else -> LoginFragment.showDialog(fragment, fragment.getString(R.string.connect_server_fail, fragment.getString(R.string.home_email)), fragment.getString(
                                    R.string.ok), errorMessage = "Reset pwd($code)")
                        }
                    }
                }
            }
            else -> throw NullPointerException()
        }
    }
}
