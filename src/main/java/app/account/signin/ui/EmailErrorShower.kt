/*
 * Shows an error message from a string resource under one of two email labels of a ForgetFragment
 * and makes that label visible. The constructor flag picks the label once: tv_email_error when
 * true, acc_email_error otherwise.
 */
package app.account.signin.ui

import android.view.View
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import com.torbelia.proxy.fast.account.ui.ForgetFragment
import com.torbelia.proxy.fast.base.view.RtlTextView

class EmailErrorShower(private val fragment: ForgetFragment, private val isEmailField: Boolean) : (Int) -> Unit {
    /**
     * The label is looked up twice, once to make it visible and once to set its text.
     */
    fun showError(@IdRes resId: Int) {
        if (isEmailField) {
            fragment.rootView.findViewById<RtlTextView>(vpn.fastvpn.freevpn.R.id.tv_email_error).visibility = View.VISIBLE
            fragment.rootView.findViewById<RtlTextView>(vpn.fastvpn.freevpn.R.id.tv_email_error).text = fragment.getString(resId)
        } else {
            fragment.rootView.findViewById<RtlTextView>(vpn.fastvpn.freevpn.R.id.acc_email_error).visibility = View.VISIBLE
            fragment.rootView.findViewById<RtlTextView>(vpn.fastvpn.freevpn.R.id.acc_email_error).text = fragment.getString(resId)
        }
    }

    /**
     * Same as showError and invoke, so callers can use this object either by method name or as a
     * function value.
     */
    fun showEmailError(@StringRes resId: Int) = showError(resId)

    override fun invoke(p1: Int) {
        showError(p1)
    }
}
