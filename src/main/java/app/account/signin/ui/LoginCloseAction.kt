/*
 * Hides the login fragment's loading state and finishes the given activity, which may be null;
 * close, finishLogin and invoke all do this.
 */
package app.account.signin.ui

import androidx.fragment.app.FragmentActivity
import com.torbelia.proxy.fast.account.ui.LoginFragment

class LoginCloseAction(private val fragment: LoginFragment, private val activity: FragmentActivity?) : () -> Unit {
    fun close() {
        fragment.showLoading(false)
        activity?.finish()
    }

    fun finishLogin() = close()

    override fun invoke() {
        close()
    }
}
