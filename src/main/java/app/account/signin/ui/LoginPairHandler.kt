/*
 * Handles a pair of flags after login. If either flag is true, ProfileNotifier's notice is shown
 * first and the screen closes afterward through ActionDispatcher. Otherwise the screen closes at
 * once.
 */
package app.account.signin.ui

import app.account.signin.ProfileNotifier
import com.torbelia.proxy.fast.account.ui.LoginFragment
import unnamed.ActionDispatcher

class LoginPairHandler(private val fragment: LoginFragment) : (Pair<Boolean, Boolean>) -> Unit {
    override fun invoke(p1: Pair<Boolean, Boolean>) {
        val (first, second) = p1
        fragment.run {
            val closeAction = LoginCloseAction(this, activity)
            // Example: (false, true) still goes through the notice; only (false, false) closes
            // directly.
            if (first || second) {
                activity?.run {
                    // If the fragment has no activity, nothing runs here: loading is not hidden
                    // and the screen is not closed.
                    ProfileNotifier.instance.showNoticeIfNeeded(this) { ActionDispatcher(1, closeAction)() }
                }
            } else {
                closeAction.close()
            }
        }
    }
}
