package app.account.signin

import kotlin.jvm.internal.Lambda

/**
 * Copies the password-mail outcome into pwdResult. Setting value must happen on the main thread.
 */
class SignUpStateForwarder(val viewModel: ForgetViewModel) : Lambda<Unit>(2), (Boolean, Int) -> Unit {
    override fun invoke(isSuccess: Boolean, resultCode: Int) {
        viewModel.pwdResult.value = Pair(isSuccess, resultCode)
    }

}
