package app.account.signin

import kotlin.jvm.internal.Lambda

/**
 * Copies the sign-up outcome into LiveData. Setting value must happen on the main thread.
 */
class SignUpStateForwarder(val viewModel: LoginViewModel) : Lambda(2), (Boolean, Int) -> Unit {
    override fun invoke(isSuccess: Boolean, resultCode: Int) {
        viewModel.signUpResult.value = Pair(isSuccess, resultCode)
    }

}
