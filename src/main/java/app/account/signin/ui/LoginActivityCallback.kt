/*
 * Ignores its boolean; when the fragment has an activity, asks ProfileNotifier to show its notice
 * with no follow-up callback.
 */
package app.account.signin.ui

import app.account.signin.ProfileNotifier
import com.torbelia.proxy.fast.account.ui.LoginFragment

class LoginActivityCallback(private val fragment: LoginFragment) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        fragment.activity?.let {
            ProfileNotifier.instance.showNoticeIfNeeded(it, null)
        }
    }
}
