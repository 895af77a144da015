package app.account.signin

import kotlin.jvm.internal.Lambda

/**
 * Copies the sign-in outcome into LiveData. Setting value must happen on the main thread.
 */
class SignInStateForwarder(val viewModel: LoginViewModel) : Lambda(2), (Boolean, Int) -> Unit {
    override fun invoke(isSuccess: Boolean, resultCode: Int) {
        viewModel.signInResult.value = Pair(isSuccess, resultCode)
    }

}
