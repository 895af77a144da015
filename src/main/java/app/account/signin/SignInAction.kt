/*
 * Continuation for validateCredentials. Valid input runs RegisterRequest off the main thread, with
 * ResultPairCallback receiving the reply; invalid input posts the error code to signUpResult.
 */
package app.account.signin

import app.account.net.RequestHeaders
import app.account.net.RegisterRequest
import kotlin.jvm.internal.Lambda
import org.jetbrains.anko.doAsync

class SignInAction(val viewModel: AccountViewModel, val email: String, val password: String) : Lambda<Unit>(2), (Boolean, Int) -> Unit {
    override fun invoke(isValid: Boolean, errorCode: Int) {
        if (isValid) {
            RequestHeaders.doAsync(
                task = RegisterRequest(email, password, ResultPairCallback(this))
            )
        } else {
            viewModel.signUpResult.value = Pair(false, errorCode)
        }
    }

}
