package app.account.signin

import app.account.net.AccountApi
import kotlin.jvm.internal.Lambda

/**
 * Validation callback. A failed check becomes a SignResult with no data and no state change.
 */
class SignUpAction(val viewModel: AccountViewModel, val email: String, val password: String) : Lambda(2), (Boolean, Int) -> Unit {
    override fun invoke(isValid: Boolean, errorCode: Int) {
        if (isValid) {
            AccountApi.instance.register(email, password, SignUpResultCallback(this))
        } else {
            viewModel.signResult.value = AccountViewModel.SignResult(false, errorCode, null, false)
        }
    }

}
