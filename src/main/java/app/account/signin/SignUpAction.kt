/*
 * Continuation for validateCredentials. Valid input calls RequestHeaders.login with
 * SignUpResultCallback; invalid input posts a failed SignResult carrying the error code and no
 * data.
 */
package app.account.signin

import app.account.net.RequestHeaders
import kotlin.jvm.internal.Lambda

class SignUpAction(val viewModel: AccountViewModel, val email: String, val password: String) : Lambda<Unit>(2), (Boolean, Int) -> Unit {
    override fun invoke(isValid: Boolean, errorCode: Int) {
        if (isValid) {
            RequestHeaders.login(email, password, SignUpResultCallback(this))
        } else {
            viewModel.signResult.value = AccountViewModel.SignResult(false, errorCode, null, false)
        }
    }

}
