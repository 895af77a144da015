package app.account.signin

import app.account.net.LoginRequest
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.ConnectionResultHandler

/**
 * When the first step fails, its code is posted directly as a failed sign-in result and no request
 * is made.
 */
class SignInAction2(val viewModel: AccountViewModel, private val email: String, private val
password: String) : (Boolean, Int) -> Unit {
    override fun invoke(p1: Boolean, p2: Int) {
        if (p1) {
            // The sign-in request runs in a coroutine and reports back through the handler
            GlobalScope.launch(block = LoginRequest(email, password, ConnectionResultHandler(0, this)))
        } else {
            viewModel.signInResult.value = Pair(false, p2)
        }
    }
}
