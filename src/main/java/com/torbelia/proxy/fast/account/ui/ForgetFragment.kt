/*
 * Runs the recovery screen, which has two modes: resetting a password by email, or recovering an
 * account by email plus order number. Each mode is shown by its own toggle button. A send button
 * checks the input locally and shows a progress group, then either posts a failure pair straight
 * into the view model's LiveData or starts a background request whose forwarder wraps that view
 * model. Both result streams feed onLoginResult, which hides progress and then navigates to the
 * sent-tip screen on success or maps the error code to an inline message or a dialog.
 */
package com.torbelia.proxy.fast.account.ui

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
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.torbelia.proxy.fast.base.view.RtlTextView
import org.greenrobot.eventbus.EventBus
import app.dialog2.BusEvent
import com.base.lib.framework.ui.fragment.BaseFragment
import app.account.signin.ForgetViewModel
import app.account.signin.SignInStateForwarder
import app.account.signin.SignUpStateForwarder
import app.account.signin.ui.EmailErrorShower
import app.account.signin.ui.ForgetErrorCallback
import app.account.net.ForgotAccountRequest
import app.account.net.ForgotPasswordLambda
import app.account.net.RequestHeaders
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.jetbrains.anko.doAsync
import app.dialog.ErrorTipDialog
import vpn.fastvpn.freevpn.R

class ForgetFragment : BaseFragment(), View.OnClickListener {

    /**
     * Obtained from this fragment's own ViewModelProvider, so its LiveData lives as long as the
     * fragment, not just its view.
     */
    private lateinit var viewModel: ForgetViewModel
    /**
     * Inflated only once and then kept, so a later onCreateView returns the same view and
     * listeners and observers are never attached twice.
     */
    lateinit var rootView: View
    /**
     * These flags hold the visibility last requested for each mode, and they are updated even when
     * the view does not exist yet.
     */
    private var accountMode = false
    private var pwdMode = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (!::rootView.isInitialized) {
            rootView = inflater.inflate(R.layout.fragment_forget, container, false)
            rootView.let { root ->
                viewModel = ViewModelProvider(this).get(ForgetViewModel::class.java)
                // Both sections start hidden until a mode button is pressed; the calls take effect
                // here because rootView has just been assigned.
                showAccountViews(false)
                showPwdViews(false)

                root.findViewById<TextView>(R.id.tv_restore).setOnClickListener(this)
                root.findViewById<ImageView>(R.id.img_back).setOnClickListener(this)
                root.findViewById<View>(R.id.btn_pwd).setOnClickListener(this)
                root.findViewById<View>(R.id.btn_account).setOnClickListener(this)
                root.findViewById<Button>(R.id.btn_send_pwd).setOnClickListener(this)
                root.findViewById<Button>(R.id.btn_send_acc).setOnClickListener(this)

                // The boolean tells onLoginResult which flow the result came from: true for the
                // password flow, false for the account flow.
                observe(viewModel.pwdResult) { onLoginResult(true, it) }
                observe(viewModel.accountResult) { onLoginResult(false, it) }
            }
        }
        return rootView
    }

    /**
     * Nothing is released here, which fits with rootView being reused on the next onCreateView.
     */
    override fun onViewDestroyed() {

    }

    /**
     * result.first marks success; otherwise result.second is an error code. Example: Pair(false,
     * 404) hides progress and shows the email-not-exist message, while Pair(false, 3) shows the
     * order error text instead.
     */
    private fun onLoginResult(isEmail: Boolean, result: Pair<Boolean, Int>) {
        val emailErrorShower = EmailErrorShower(this, isEmail)
        val progress = rootView.findViewById<Group>(R.id.group_progress)
        // Progress is hidden before any branch, so it never stays visible after a result of any
        // kind.
        progress.visibility = View.GONE
        when {
            result.first -> {
                // On success the screen leaves through the graph action to the send-tip fragment,
                // with no arguments.
                NavHostFragment.findNavController(this).navigate(R.id.action_forgetFragment_to_sendTipFragment, null)
                return
            }
            result.second == 1 -> {
                emailErrorShower.showEmailError(R.string.null_user_tip)
            }
            result.second == 2 -> {
                emailErrorShower.showEmailError(R.string.email_format_error)
            }
            result.second == 3 -> {
                // Code 3 is posted only by the account flow when the order field is empty, and it
                // uses its own text view rather than EmailErrorShower.
                val orderError = rootView.findViewById<RtlTextView>(R.id.tv_order_error)
                orderError.visibility = View.VISIBLE
            }
            result.second == 400 -> {
                emailErrorShower.showEmailError(R.string.null_user_tip)
            }
            result.second == 404 || result.second == 10017 -> {
                emailErrorShower.showEmailError(R.string.email_not_exist)
            }
            else -> {
                // Any code not listed above falls back to a connection-failure dialog whose
                // message is formatted with the email label string.
                val message = getString(R.string.connect_server_fail, getString(R.string.home_email))
                val btnCancel = getString(R.string.ok)
                val content = getString(R.string.alert)
                // The literal is non-empty, so showNegative is true and the dialog always shows
                // the cancel button, labelled with that same text.
                val showNegative = !TextUtils.isEmpty("forgot password")
                // When the fragment has no activity, no dialog is built and nothing is shown.
                val dialog = activity?.let {
                    ErrorTipDialog(it, R.style.MyDialog).apply {
                        title = content
                        titleColor = R.color.account_text
                        iconRes = 0
                        this.message = message
                        messageGravity = 1
                        showConfirm = true
                        this.showCancel = showNegative
                        confirmText = btnCancel
                        confirmColor = R.color.app_theme
                        cancelText = "forgot password"
                        cancelColor = R.color.account_text
                        showClose = false
                        cancelOnTouchOutside = true
                    }
                }
                dialog?.let {
                    // ForgetErrorCallback receives this fragment and acts as the dialog's
                    // listener.
                    it.listener = ForgetErrorCallback(this, null, null)
                    it.setCanceledOnTouchOutside(true)
                    it.show()
                }
            }
        }
    }

    private fun showAccountViews(show: Boolean) {
        accountMode = show
        // Before the first inflation only the flag is updated.
        if (!::rootView.isInitialized) {
            return
        }
        val visibility = if (accountMode) {
            View.VISIBLE
        } else {
            View.GONE
        }
        rootView.findViewById<Group>(R.id.group_account_tip).visibility = visibility
        rootView.findViewById<EditText>(R.id.et_order).visibility = visibility
        rootView.findViewById<EditText>(R.id.et_email_acc).visibility = visibility
        rootView.findViewById<Button>(R.id.btn_send_acc).visibility = visibility
        // Hiding the section also hides both of its error texts, so old errors do not show up
        // again when the mode is reopened.
        if (visibility == View.GONE) {
            val orderError = rootView.findViewById<RtlTextView>(R.id.tv_order_error)
            orderError.visibility = visibility
            val accEmailError = rootView.findViewById<RtlTextView>(R.id.acc_email_error)
            accEmailError.visibility = visibility
        }
    }

    private fun showPwdViews(show: Boolean) {
        pwdMode = show
        if (!::rootView.isInitialized) {
            return
        }
        val visibility = if (pwdMode) {
            View.VISIBLE
        } else {
            View.GONE
        }
        rootView.findViewById<RtlTextView>(R.id.pwd_tip).visibility = visibility
        rootView.findViewById<EditText>(R.id.et_email).visibility = visibility
        rootView.findViewById<Button>(R.id.btn_send_pwd).visibility = visibility
        // Only the email error text is cleared, since the password section has no order field.
        if (visibility == View.GONE) {
            val emailError = rootView.findViewById<RtlTextView>(R.id.tv_email_error)
            emailError.visibility = visibility

        }
    }

    /**
     * Each mode button shows one section and hides the other, so after either press only one form
     * is visible.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_back -> {
                NavHostFragment.findNavController(this).navigateUp()
            }
            R.id.btn_pwd -> {
                showPwdViews(true)
                showAccountViews(false)
            }
            R.id.btn_account -> {
                showPwdViews(false)
                showAccountViews(true)
            }
            R.id.btn_send_pwd -> {
                // Progress is shown before checking the email; if the check fails, the posted
                // result reaches onLoginResult, which hides it again.
                val progress = rootView.findViewById<Group>(R.id.group_progress)
                progress.visibility = View.VISIBLE
                val errorTip = rootView.findViewById<RtlTextView>(R.id.tv_email_error)
                errorTip.visibility = View.GONE
                val emailEt = rootView.findViewById<EditText>(R.id.et_email)
                val email = emailEt.text.toString()
                val result = viewModel.checkEmail(email)
                if (!result.first) {
                    // A local check failure is posted into pwdResult, so it uses the same display
                    // path as a request result.
                    viewModel.pwdResult.value = Pair(false, result.second)
                } else {
                    // The request goes through RequestHeaders.doAsync with a forwarder that wraps
                    // the view model, and that view model is the only way the outcome comes back
                    // to this screen.
                    RequestHeaders.doAsync(
                        task = ForgotPasswordLambda(email, SignUpStateForwarder(viewModel))
                    )
                }
            }
            R.id.btn_send_acc -> {
                val progress = rootView.findViewById<Group>(R.id.group_progress)
                progress.visibility = View.VISIBLE
                val accEmailError = rootView.findViewById<RtlTextView>(R.id.acc_email_error)
                accEmailError.visibility = View.GONE
                val orderError = rootView.findViewById<RtlTextView>(R.id.tv_order_error)
                orderError.visibility = View.GONE
                val emailEt = rootView.findViewById<EditText>(R.id.et_email_acc)
                val email = emailEt.text.toString()
                val orderEt = rootView.findViewById<EditText>(R.id.et_order)
                val order = orderEt.text.toString()
                // Both checks always run, so an empty order and a bad email each post their own
                // result in turn; needNext stays true only when both pass.
                var needNext = true
                if (order.isEmpty()) {
                    viewModel.accountResult.value = Pair(false, 3)
                    needNext = false
                }
                val result = viewModel.checkEmail(email)
                if (!result.first) {
                    viewModel.accountResult.value = Pair(false, result.second)
                    needNext = false
                }
                if (needNext) {
                    // Launched in GlobalScope, so the request is not cancelled when this fragment
                    // or its view goes away.
                    GlobalScope.launch {
                        ForgotAccountRequest(email, order, SignInStateForwarder(viewModel)).send(this)
                    }
                }
            }
            R.id.tv_restore -> {
                // Posts a BusEvent with code 4102 to the default EventBus and then closes the
                // hosting activity.
                EventBus.getDefault().post(BusEvent(4102))
                activity?.finish()
            }
            else -> {
            }
        }
    }

    /**
     * Only calls the base class; the cached rootView stays alive after the view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
