/*
 * Forwards a boolean to the login fragment's showLoading to turn its loading state on or off.
 */
package app.account.signin.ui

import com.torbelia.proxy.fast.account.ui.LoginFragment

class LoadingStateCallback(private val fragment: LoginFragment) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        fragment.showLoading(p1)
    }
}
