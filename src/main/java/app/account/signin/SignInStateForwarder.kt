package app.account.signin

import kotlin.jvm.internal.Lambda

/**
 * Copies the account-restore outcome into accountResult. Setting value must happen on the main thread.
 */
class SignInStateForwarder(val viewModel: ForgetViewModel) : Lambda<Unit>(2), (Boolean, Int) -> Unit {
    override fun invoke(isSuccess: Boolean, resultCode: Int) {
        viewModel.accountResult.value = Pair(isSuccess, resultCode)
    }

}
