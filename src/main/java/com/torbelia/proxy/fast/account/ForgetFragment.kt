/*
 * Runs a two-form recovery screen: one form sends a password reset mail for an email, the other
 * restores an account from an email plus an order value. Taps in onClick validate input through
 * ForgetViewModel, call the account API and push a (success, code) pair into pwdResult or
 * accountResult. Observers registered once in onCreateView pass each pair to handleSendResult,
 * which hides the shared progress group and then either navigates to the sent-tip screen or shows
 * an error. The two forms are toggled so that at most one is visible, through setPwdTipVisible and
 * setAccountTipVisible.
 */
package com.torbelia.proxy.fast.account

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment

import com.torbelia.proxy.fast.base.view.RtlTextView

import org.greenrobot.eventbus.EventBus

import app.dialog2.BusEvent
import com.base.lib.framework.ui.fragment.BaseFragment
import app.account.signin.ForgetViewModel
import app.account.net.RequestHeaders as AccountApi
import app.dialog.ErrorTipDialog as TipDialog

import vpn.fastvpn.freevpn.R

class ForgetFragment : BaseFragment(), View.OnClickListener {

    private lateinit var viewModel: ForgetViewModel
    private lateinit var mView: View

    /**
     * Last visibility requested for each form, recorded by the setters even before the view
     * exists.
     */
    private var accountVisible = false
    private var pwdVisible = false


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated view is kept in mView and reused on later calls, so inflation, listener
        // wiring and the LiveData observers happen only once per fragment instance rather than
        // each time the view is recreated.
        if (!this::mView.isInitialized) {
            mView = inflater.inflate(R.layout.fragment_forget, container, false)
            mView.apply {
                // The ViewModel is scoped to this fragment, so its result LiveData lasts as long
                // as the fragment, not the activity.
                viewModel = ViewModelProvider(this@ForgetFragment).get(ForgetViewModel::class.java)
                // Both forms start hidden; mView is already assigned at this point, so the setters
                // apply visibility immediately instead of only recording the flag.
                setAccountTipVisible(false)
                setPwdTipVisible(false)

                findViewById<TextView>(R.id.tv_restore).setOnClickListener(this@ForgetFragment)
                findViewById<ImageView>(R.id.img_back).setOnClickListener(this@ForgetFragment)
                findViewById<View>(R.id.btn_pwd).setOnClickListener(this@ForgetFragment)
                findViewById<View>(R.id.btn_account).setOnClickListener(this@ForgetFragment)
                findViewById<Button>(R.id.btn_send_pwd).setOnClickListener(this@ForgetFragment)
                findViewById<Button>(R.id.btn_send_acc).setOnClickListener(this@ForgetFragment)

                viewModel.run {
                    // The Boolean passed on tells handleSendResult which form's email error label
                    // to use: true for the password form, false for the account form.
                    observe(pwdResult, Observer {
                        handleSendResult(this@ForgetFragment, true,it)
                    })

                    observe(accountResult, Observer {
                        handleSendResult(this@ForgetFragment, false,it)
                    })

                }

            }
        }



        return mView
    }

    companion object {

        /**
         * Turns a (sent, code) pair into UI. It always hides the progress group first, then on
         * success navigates to the sent-tip destination without arguments. On failure, codes 1, 2,
         * 400, 404 and 10017 go to the email label of the sending form, 3, which onClick sets when
         * the order field is empty, shows the order error label, and any other code opens an alert
         * dialog.
         */
        private fun handleSendResult(fragment: ForgetFragment, fromPwd: Boolean, pair: Pair<Boolean, Int>) {
            fragment.run {
                // Shows the message under the email field of the form that sent the request
                fun showError(resId: Int) {
                    mView.findViewById<RtlTextView>(if (fromPwd) R.id.tv_email_error else R.id.acc_email_error).apply {
                        setText(resId)
                        visibility = View.VISIBLE
                    }
                }
                mView.findViewById<Group>(R.id.group_progress).apply {
                    visibility = View.GONE
                }

                val (send, msg) = pair
                if (send) {
                    NavHostFragment.findNavController(fragment)
                            .navigate(R.id.action_forgetFragment_to_sendTipFragment)
                } else {
                    when (msg) {
                        1 -> showError(R.string.null_user_tip)
                        2 -> showError(R.string.email_format_error)
                        3 -> {
                            mView.findViewById<RtlTextView>(R.id.tv_order_error).apply {
                                visibility = View.VISIBLE
                            }
                        }
                        // 404 and 10017 share one message, while 400 reuses the message shown for
                        // code 1.
                        404, 10017 -> {
                            showError(R.string.email_not_exist)
                        }
                        400 -> {
                            showError(R.string.null_user_tip)
                        }
                        else -> {
                            // For any unlisted code the error goes into a dialog rather than under
                            // a field; link is a fixed non-empty string, so linkVisible is always
                            // true.
                            val desc = getString(R.string.connect_server_fail,
                                    getString(R.string.home_email))
                            val confirm = getString(R.string.ok)
                            val title = getString(R.string.alert)
                            val link = "forgot password"
                            val linkVisible = !TextUtils.isEmpty(link)
                            // No dialog is built when the fragment has no activity, and the safe
                            // call then skips the run block as well.
                            activity?.let {
                                TipDialog(it, R.style.MyDialog).apply {
                                    titleText = title
                                    titleColor = R.color.account_text
                                    titleGravity = 0
                                    descText = desc
                                    descGravity = 1
                                    titleVisible = true
                                    this.linkVisible = linkVisible
                                    confirmText = confirm
                                    confirmColor = R.color.app_theme
                                    linkText = link
                                    linkColor = R.color.account_text
                                    cancelVisible = false
                                    confirmVisible = true
                                }
                            }?.run {
                                // Confirm only dismisses the dialog; tapping outside it also
                                // closes it.
                                listener = { dismiss() }
                                setCanceledOnTouchOutside(true)
                                show()
                            }
                        }
                    }

                }
            }
        }
    }


    override fun onClick(v: View?) {
        v?.run {
            when (id) {
                R.id.img_back -> {
                    NavHostFragment.findNavController(this@ForgetFragment).navigateUp()
                }
                // Choosing one form hides the other, so after any tap at most one form is showing.
                R.id.btn_pwd -> {
                    setPwdTipVisible(true)
                    setAccountTipVisible(false)
                }
                R.id.btn_account -> {
                    setPwdTipVisible(false)
                    setAccountTipVisible(true)
                }
                // The progress group is shown and the old error cleared before validation; every
                // path below ends in a pwdResult value, whose handler hides the progress again.
                R.id.btn_send_pwd -> {
                    mView.findViewById<Group>(R.id.group_progress).apply {
                        visibility = View.VISIBLE
                    }
                    mView.findViewById<RtlTextView>(R.id.tv_email_error).apply { visibility = View.GONE }
                    val email = mView.findViewById<EditText>(R.id.et_email).text.toString()
                    // An invalid email never reaches the server; its code goes straight into
                    // pwdResult so the same handler shows the error.
                    val (check, code) = viewModel.checkEmail(email)
                    if (check) {
                        AccountApi.sendResetMail(email) { success, result ->
                            viewModel.pwdResult.setValue(Pair(success, result))
                        }
                    } else {
                        viewModel.pwdResult.setValue(Pair(false, code))
                    }

                }
                R.id.btn_send_acc -> {
                    mView.findViewById<Group>(R.id.group_progress).apply {
                        visibility = View.VISIBLE
                    }
                    mView.findViewById<RtlTextView>(R.id.acc_email_error).apply {
                        visibility = View.GONE
                    }
                    mView.findViewById<RtlTextView>(R.id.tv_order_error).apply {
                        visibility = View.GONE
                    }
                    val email = mView.findViewById<EditText>(R.id.et_email_acc).text.toString()
                    val order = mView.findViewById<EditText>(R.id.et_order).text.toString()
                    // canSend gates the request apart from the email check, so both problems can
                    // be reported in one tap. Example: an empty order and a bad email push (false,
                    // 3) and then (false, code) into accountResult in turn.
                    var canSend = true
                    if (order.isEmpty()) {
                        canSend = false
                        viewModel.accountResult.setValue(Pair(false, 3))
                    }
                    val (check, code) = viewModel.checkEmail(email)
                    if (check) {
                        // With a valid email but an empty order, no request is sent and only the
                        // (false, 3) result from above stands.
                        if (canSend) {
                            AccountApi.restoreAccount(email, order) { success, result ->
                                viewModel.accountResult.setValue(Pair(success, result))
                            }
                        }
                    } else {
                        viewModel.accountResult.setValue(Pair(false, code))
                    }
                }
                // Posts BusEvent(4102) to the default EventBus, then closes the hosting activity,
                // leaving the account screens entirely.
                R.id.tv_restore -> {
                    EventBus.getDefault().post(BusEvent(4102))
                    activity?.finish()
                }
                else -> Unit
            }
        }
    }


    /**
     * Records the flag and, once mView exists, applies VISIBLE or GONE to the account-form
     * widgets. Hiding also hides both of its error labels, while showing leaves them as they are,
     * which after a hide means GONE. The local Int visible shadows the Boolean parameter.
     */
    private fun setAccountTipVisible(visible: Boolean) {
        accountVisible = visible
        if (this::mView.isInitialized) {
            val visible = if (visible) View.VISIBLE else View.GONE
            mView.run {
                findViewById<Group>(R.id.group_account_tip).visibility = visible
                findViewById<EditText>(R.id.et_order).visibility = visible
                findViewById<EditText>(R.id.et_email_acc).visibility = visible
                findViewById<Button>(R.id.btn_send_acc).visibility = visible
                if (visible != View.VISIBLE) {
                    findViewById<RtlTextView>(R.id.tv_order_error).visibility = visible
                    findViewById<RtlTextView>(R.id.acc_email_error).visibility = visible
                }
            }
        }
    }

    /**
     * Same pattern for the password form; hiding clears only tv_email_error, since this form has
     * no order field.
     */
    private fun setPwdTipVisible(visible: Boolean) {
        pwdVisible = visible
        if (this::mView.isInitialized) {
            val visible = if (visible) View.VISIBLE else View.GONE
            mView.run {
                findViewById<RtlTextView>(R.id.pwd_tip).visibility = visible
                findViewById<EditText>(R.id.et_email).visibility = visible
                findViewById<Button>(R.id.btn_send_pwd).visibility = visible
                if (visible != View.VISIBLE) {
                    findViewById<RtlTextView>(R.id.tv_email_error).visibility = visible
                }
            }
        }
    }
}
