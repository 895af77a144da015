/*
 * Switches the login fragment to sign-in mode, then hides its group_create views with GONE so they
 * take no layout space.
 */
package app.account.signin.ui

import android.view.View
import androidx.constraintlayout.widget.Group
import com.torbelia.proxy.fast.account.ui.LoginFragment

class HideCreateGroupAction(private val fragment: LoginFragment) : () -> Unit {
    override fun invoke() {
        fragment.showSignIn()
        fragment.rootView.findViewById<Group>(vpn.fastvpn.freevpn.R.id.group_create).visibility = View.GONE
    }
}
