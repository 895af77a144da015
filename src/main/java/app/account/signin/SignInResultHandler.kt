/*
 * Publishes a (success, code) outcome to freeResult and then clears isFreeLoading; it must run on
 * the main thread.
 */
package app.account.signin

import kotlin.jvm.internal.Lambda

class SignInResultHandler(val viewModel: AccountViewModel) : Lambda<Unit>(2), (Boolean, Int) -> Unit {
    override fun invoke(isSuccess: Boolean, resultCode: Int) {
        viewModel.freeResult.value = Pair(isSuccess, resultCode)
        viewModel.isFreeLoading.value = false
    }

}
