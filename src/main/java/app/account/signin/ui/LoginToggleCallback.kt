/*
 * Switches the login fragment to its sign-in view only when the boolean is true; false does
 * nothing.
 */
package app.account.signin.ui

import com.torbelia.proxy.fast.account.ui.LoginFragment

class LoginToggleCallback(private val fragment: LoginFragment) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        if (p1) {
            fragment.showSignIn()
        }
    }
}
