/*
 * Runs one account screen that switches between sign-in, sign-up, reset-password and
 * change-password forms by rewriting a single inflated layout, with the current form kept in the
 * mode string. onCreateView builds the view once and reads the host activity's intent extras to
 * pick the starting form. It also prefills the email and subscribes handlers to the
 * AccountViewModel's LiveData results. Clicks go through onClick, where the submit button hides
 * the keyboard, clears field errors and checks connectivity. It then validates locally, calls the
 * view model, or starts a request task through RequestHeaders.doAsync, and the results come back
 * through the observers.
 */
package com.torbelia.proxy.fast.account.ui

import android.content.Context
import android.graphics.PorterDuff
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.Group
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.base.lib.framework.BaseApplication
import com.torbelia.proxy.fast.base.APP
import com.torbelia.proxy.fast.base.view.RtlEditView
import com.torbelia.proxy.fast.base.view.RtlTextView
import com.torbelia.proxy.fast.slide.WebViewActivity
import org.jetbrains.anko.doAsync
import app.dialog.ErrorTipDialog
import app.account.net.RequestHeaders
import app.account.net.ChangePasswordRequest
import app.account.net.ForgotPasswordLambda
import app.account.signin.AccountStore
import app.account.signin.AccountViewModel
import app.account.signin.SendResetAction
import app.account.signin.SignInAction
import app.account.signin.SignInAction2
import app.account.signin.SignInResultHandler
import app.account.signin.SignUpAction
import app.account.signin.ui.LoadingStateCallback
import app.account.signin.ui.LoginActivityCallback
import app.account.signin.ui.LoginErrorCallback
import app.account.signin.ui.LoginPairHandler
import app.account.signin.ui.LoginResultHandler as SignResultObserver
import unnamed.LoginResultHandler
import androidx.core.content.ContextCompat
import com.base.lib.framework.ui.fragment.BaseFragment
import vpn.fastvpn.freevpn.R

/**
 * One OnClickListener serves every clickable view; onClick picks the action by view id, so a new
 * button only needs setOnClickListener(this) and a branch in that when.
 */
class LoginFragment : BaseFragment(), View.OnClickListener {
    companion object {
        /**
         * Zero is used in two places: as the dialog iconRes and as the first argument of the
         * sign-up result handler.
         */
        const val defaultMode = 0

        /**
         * Builds and shows an ErrorTipDialog on the fragment's activity. Only message and
         * confirmText are required; the rest fall back to defaults.
         */
        fun showDialog(
            loginFragment: LoginFragment,
            message: String,
            confirmText: String,
            cancelText: String? = null,
            errorMessage: String? = null,
            title: String? = null,
            retryAction: (() -> Unit)? = null
        ) {
            // A null title falls back to the connection_failed string. An empty title is kept as
            // given.
            val dialogTitle = title ?: loginFragment.getString(R.string.connection_failed)
            val showCancel = !cancelText.isNullOrEmpty()
            var errorTipDialog: ErrorTipDialog? = null
            // If the fragment is detached, activity is null and errorTipDialog stays null. The
            // safe calls below then do nothing, so no dialog appears and no exception is thrown.
            loginFragment.activity?.let {
                errorTipDialog = ErrorTipDialog(it, R.style.MyDialog).apply {
                    this.title = dialogTitle
                    this.titleColor = R.color.error_tip_title
                    this.iconRes = defaultMode
                    this.message = message
                    this.messageGravity = 1
                    this.showConfirm = true
                    this.showCancel = showCancel
                    this.confirmText = confirmText
                    this.confirmColor = R.color.app_theme
                    this.cancelText = cancelText ?: ""
                    this.cancelColor = R.color.account_text
                    this.showClose = false
                    this.cancelOnTouchOutside = true
                }
            }

            // The listener gets the fragment, the optional retry lambda and the errorMessage tag.
            // It is set before show() so the first button press already reaches it.
            errorTipDialog?.listener = LoginErrorCallback(loginFragment, retryAction, errorMessage)
            errorTipDialog?.setCanceledOnTouchOutside(true)
            errorTipDialog?.show()
        }
    }

    /**
     * Assigned once in onCreateView. Every show* helper calls findViewById on it, so calling them
     * before onCreateView throws UninitializedPropertyAccessException.
     */
    lateinit var rootView: View

    /** The error dialog of this screen; tag is the code text handed on to feedback. */
    fun showDialog(message: String, confirmText: String, tag: String?) =
        Companion.showDialog(this, message, confirmText, errorMessage = tag)

    lateinit var viewModel: AccountViewModel
    /**
     * Only read when tv_ok is clicked, where it is hidden; while null that step does nothing.
     */
    var overlay: View? = null
    /**
     * Set true for the change_pwd form and for a register-bind sign-up. When true, the back press
     * always finishes the activity instead of switching forms.
     */
    var isIntentHandled = false
    /**
     * Read from AccountStore at creation; it prefills the email field and is handed to
     * SendResetAction when changing the password.
     */
    var savedEmail: String? = null
    /**
     * Holds one of "sign_in", "sign_up", "reset_pwd" or "change_pwd". It selects the submit branch
     * in onClick and the back-press behaviour. It stays "sign_in" when the type extra is null or
     * unrecognised.
     */
    var mode = "sign_in"
    /**
     * Taken from the register_bind extra; true makes sign-up submit with SignInAction2 instead of
     * SignInAction.
     */
    var isRegisterBind: Boolean = false

    /**
     * Puts the error into tv_email_error. If show is false or error is null, the text is cleared
     * to "" instead; the view's visibility is never changed.
     */
    fun showEmailError(show: Boolean, error: String?) {
        if (show && error != null) {
            rootView.findViewById<RtlTextView>(R.id.tv_email_error).let { textView ->
                textView.text = error
            }
        } else {
            rootView.findViewById<RtlTextView>(R.id.tv_email_error).let { textView ->
                textView.text = ""
            }
        }
    }

    fun showOldPwdError(show: Boolean, error: String?) {
        if (show && error != null) {
            val et_old = rootView.findViewById<RtlEditView>(R.id.et_old)
            // The old-password field exists only in the change_pwd form. Elsewhere the error is
            // ignored, and any earlier text is left in place by this early return.
            if (et_old.visibility == View.GONE) return
            rootView.findViewById<RtlTextView>(R.id.tv_old_pwd_error).let { textView ->
                textView.text = error
            }
        } else {
            rootView.findViewById<RtlTextView>(R.id.tv_old_pwd_error).let { textView ->
                textView.text = ""
            }
        }
    }

    /**
     * Toggles the loading overlay between VISIBLE and GONE. Nothing here counts nested calls, so
     * the last call wins.
     */
    fun showLoading(show: Boolean) {
        if (show) {
            rootView.findViewById<RelativeLayout>(R.id.layout_loading)
                .let { layout ->
                    layout.visibility = View.VISIBLE
                }
        } else {
            rootView.findViewById<RelativeLayout>(R.id.layout_loading)
                .let { layout ->
                    layout.visibility = View.GONE
                }
        }
    }

    fun showPwdError(show: Boolean, error: String?) {
        if (show && error != null) {
            rootView.findViewById<RtlTextView>(R.id.tv_pwd_error).let { textView ->
                textView.text = error
            }
        } else {
            rootView.findViewById<RtlTextView>(R.id.tv_pwd_error).let { textView ->
                textView.text = ""
            }
        }
    }

    /**
     * Besides title, button text and groups, this re-shows et_pwd and hides et_old, so it also
     * undoes the field changes made for the reset form.
     */
    fun showSignIn() {
        mode = "sign_in"
        rootView.findViewById<TextView>(R.id.tv_title).let { textView ->
            textView.text = getString(R.string.sign_welcome, getString(R.string.app_name))
        }
        rootView.findViewById<Button>(R.id.btn_sign).text = getString(R.string.sign_in)
        rootView.findViewById<Group>(R.id.group_create).visibility = View.GONE
        rootView.findViewById<Group>(R.id.group_forgot_create).visibility = View.VISIBLE
        rootView.findViewById<RtlEditView>(R.id.et_pwd).visibility = View.VISIBLE
        rootView.findViewById<RtlEditView>(R.id.et_old).visibility = View.GONE
    }

    /**
     * Changes only title, button text and the two groups. Field visibility is left as the previous
     * form set it.
     */
    fun showSignUp() {
        mode = "sign_up"
        rootView.findViewById<TextView>(R.id.tv_title).let { textView ->
            textView.text = getString(R.string.create_account)
        }
        rootView.findViewById<Button>(R.id.btn_sign).text = getString(R.string.sign_up)
        rootView.findViewById<Group>(R.id.group_create).visibility = View.VISIBLE
        rootView.findViewById<Group>(R.id.group_forgot_create).visibility = View.GONE
    }

    override fun onClick(v: View?) {
        // A null view or an id without a branch falls through and does nothing.
        when (v?.id) {
            R.id.img_back -> {
                activity?.onBackPressed()
            }

            R.id.tv_forgot -> {
                NavHostFragment.findNavController(this)
                    .navigate(R.id.action_loginFragment_to_forgetFragment)
            }

            R.id.tv_create -> showSignUp()

            R.id.tv_terms -> {
                activity?.let { WebViewActivity.openTerms(it) }
            }

            R.id.tv_policy -> {
                activity?.let { WebViewActivity.openPrivacy(it) }
            }

            R.id.tv_already -> {
                showSignIn()
                rootView.findViewById<Group>(R.id.group_create).visibility = View.GONE
            }

            // Hides the overlay and submits the same email and password call as the sign_in
            // branch. It skips the loading indicator and the connectivity check.
            R.id.tv_ok -> {
                overlay?.visibility = View.GONE
                val email = rootView.findViewById<EditText>(R.id.et_name).text.toString().trim()
                val pwd = rootView.findViewById<RtlEditView>(R.id.et_pwd).text.toString()
                viewModel.validateCredentials(
                    email,
                    pwd,
                    false,
                    SignUpAction(viewModel, email, pwd)
                )
            }

            R.id.btn_sign ->
            {
                //Hide soft keyboard
                activity?.let { activity ->
                    val justLaunched = APP.justLaunched
                    val inputManager =
                        BaseApplication.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // The keyboard is hidden only when the window's soft input mode is not already
                    // SOFT_INPUT_STATE_HIDDEN and some view holds focus. HIDE_NOT_ALWAYS leaves a
                    // keyboard opened explicitly by the user.
                    if (activity.window.attributes.softInputMode != SOFT_INPUT_STATE_HIDDEN) {
                        if (activity.currentFocus != null)
                            inputManager.hideSoftInputFromWindow(
                                activity.currentFocus?.windowToken,
                                InputMethodManager.HIDE_NOT_ALWAYS
                            )
                    }
                }
                // Old error messages are cleared before any check, so a resubmit never shows stale
                // text next to fresh results.
                showEmailError(false, null)
                showPwdError(false, null)
                showOldPwdError(false, null)

                val connectivityManager =
                    BaseApplication.getContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
                // A null activeNetworkInfo counts as offline, and a network that is still
                // connecting counts as connected.
                val isConnected: Boolean = activeNetwork?.isConnectedOrConnecting == true
                // When offline, an alert with only an OK button is shown and the method returns
                // before the mode branch, so no request starts and no loading is shown.
                if (!isConnected) {
                    val alertTitle = getString(R.string.alert)
                    val noNetworkText = getString(R.string.no_network)
                    val okText = getString(R.string.ok)
                    activity?.let {
                        ErrorTipDialog(it, R.style.MyDialog).apply {
                            this.title = alertTitle
                            this.titleColor = R.color.account_text
                            this.iconRes = defaultMode
                            this.message = noNetworkText
                            this.messageGravity = 1
                            this.showConfirm = true
                            this.showCancel = false
                            this.confirmText = okText
                            this.confirmColor = R.color.app_theme
                            this.cancelText = null
                            this.cancelColor = R.color.account_text
                            this.showClose = false
                            this.cancelOnTouchOutside = true
                            this.setCanceledOnTouchOutside(true)
                        }.show()
                    }
                    return
                }
                // There is no else branch: a mode outside the four handled values makes the submit
                // button do nothing after the checks above.
                when (mode) {
                    "change_pwd" -> {
                        val oldPwd = rootView.findViewById<RtlEditView>(R.id.et_old).text.toString()
                        val newPwd = rootView.findViewById<RtlEditView>(R.id.et_pwd).text.toString()
                        // The checks run in order and stop at the first failure. For example, old
                        // "abc123" with new "abc1" passes the two empty checks, then fails the
                        // length check (4 < 6) on the new-password field.
                        if (TextUtils.isEmpty(oldPwd)) {
                            showOldPwdError(true, getString(R.string.register_no_pwd))
                            return
                        }
                        if (TextUtils.isEmpty(newPwd)) {
                            showPwdError(true, getString(R.string.register_no_pwd))
                            return
                        }
                        if (newPwd.length < 6) {
                            showPwdError(true, getString(R.string.register_pwd_length_error))
                            return
                        }
                        if (TextUtils.equals(oldPwd, newPwd)) {
                            showPwdError(true, getString(R.string.old_equal_new_psw))
                            return
                        }
                        // Loading appears only after every local check has passed, so a rejected
                        // form never shows the overlay.
                        showLoading(true)
                        val assignation =
                            SendResetAction(viewModel, savedEmail, newPwd)
                        // SendResetAction holds the view model, savedEmail and the new password,
                        // and goes into ChangePasswordRequest with both passwords.
                        // RequestHeaders.doAsync runs it, so onClick returns without waiting for
                        // the result.
                        RequestHeaders.doAsync(task = ChangePasswordRequest(oldPwd, newPwd, assignation))
                    }

                    "reset_pwd" -> {
                        // Loading is shown before the email check, and a failed check reports
                        // through freeResult instead of through the field error helpers.
                        showLoading(true)
                        val email =
                            rootView.findViewById<EditText>(R.id.et_name).text.toString()
                                .trim()
                        // error code 1: empty email, 2: malformed email
                        val (bool, errorCode) = when {
                            email.isEmpty() -> Pair(false, 1)
                            !email.matches(Regex("^[A-Za-z0-9!#\$%&'+/=?^_`{|}~-]+(\\.[A-Za-z0-9!#\$%&'+/=?^_`{|}~-]+)*@([A-Za-z0-9]+(?:-[A-Za-z0-9]+)?\\.)+[A-Za-z0-9]+(-[A-Za-z0-9]+)?\$")) -> Pair(
                                false,
                                2
                            )

                            else -> Pair(true, 0)
                        }
                        if (bool == false) {
                            // postValue hands Pair(false, code) to the freeResult observer,
                            // LoginResultHandler(3, this), on the main thread after this method
                            // returns.
                            viewModel.freeResult.postValue(Pair(false, errorCode))
                            return
                        }

                        // A valid email starts ForgotPasswordLambda asynchronously, with
                        // SignInResultHandler wrapping the view model to receive its outcome.
                        RequestHeaders.doAsync(task = ForgotPasswordLambda(email, SignInResultHandler(viewModel)))
                    }

                    "sign_in" -> {
                        showLoading(true)
                        val email =
                            rootView.findViewById<EditText>(R.id.et_name).text.toString()
                                .trim()
                        val pwd = rootView.findViewById<RtlEditView>(R.id.et_pwd).text.toString()
                        // The sign-in form passes false as the third argument together with
                        // SignUpAction. The sign-up branch below passes true instead.
                        viewModel.validateCredentials(
                            email,
                            pwd,
                            false,
                            SignUpAction(viewModel, email, pwd)
                        )
                    }

                    "sign_up" -> {
                        showLoading(true)
                        val email =
                            rootView.findViewById<EditText>(R.id.et_name).text.toString()
                                .trim()
                        val pwd = rootView.findViewById<RtlEditView>(R.id.et_pwd).text.toString()
                        // With register_bind set, sign-up submits through SignInAction2; otherwise
                        // through SignInAction. Both receive the same email and password.
                        if (isRegisterBind) {
                            viewModel.validateCredentials(
                                email,
                                pwd,
                                true,
                                SignInAction2(viewModel, email, pwd)
                            )
                        } else {
                            viewModel.validateCredentials(
                                email,
                                pwd,
                                true,
                                SignInAction(viewModel, email, pwd)
                            )
                        }
                    }
                }
            }

            R.id.tv_back -> {
                activity?.finish()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is reused if it was already built. The view model, back callback, listeners and
        // observers are therefore set up only once per fragment instance, not on each view
        // re-creation.
        if (!::rootView.isInitialized) {
            rootView = inflater.inflate(R.layout.fragment_login, container, false)

            viewModel = ViewModelProvider(this)[AccountViewModel::class.java]

            // The callback is registered with the fragment as its lifecycle owner and enabled from
            // the start. It is removed when that lifecycle is destroyed.
            requireActivity().onBackPressedDispatcher.addCallback(
                this,
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        // When isIntentHandled is false, sign-up falls back to the sign-in form
                        // and stays on screen. Sign-in, reset and change-password forms close the
                        // activity, and any other mode ignores the press. When it is true, the
                        // press always finishes.
                        if (!isIntentHandled) {
                            when (mode) {
                                "sign_up" -> {
                                    showSignIn()
                                    rootView.findViewById<Group>(R.id.group_create).visibility =
                                        View.GONE
                                    return
                                }

                                "sign_in", "reset_pwd", "change_pwd" -> {
                                    // these modes close the screen
                                }

                                else -> return
                            }
                        }
                        activity?.finish()
                    }
                })

            rootView.findViewById<ImageView>(R.id.img_back).setOnClickListener(this)
            // A stored account email takes precedence over the email intent extra; the extra is
            // used only when the stored one is null or empty.
            savedEmail = AccountStore.instance.getUserEmail()
            var email: String? = activity?.intent?.getStringExtra("email")
            if (!savedEmail.isNullOrEmpty()) {
                rootView.findViewById<EditText>(R.id.et_name).setText(savedEmail)
            } else if (!email.isNullOrEmpty()) {
                rootView.findViewById<EditText>(R.id.et_name).setText(email)
            }
            rootView.findViewById<Button>(R.id.btn_sign).text = getString(R.string.sign_in)
            rootView.findViewById<Button>(R.id.btn_sign).setOnClickListener(this)
            val tvForgot = rootView.findViewById<TextView>(R.id.tv_forgot)
            val tvCreate = rootView.findViewById<TextView>(R.id.tv_create)
            tvForgot.setOnClickListener(this)
            tvCreate.setOnClickListener(this)
            val tvAlready = rootView.findViewById<TextView>(R.id.tv_already)
            // Html.fromHtml turns markup in the already_tip string into styled text before it is
            // shown.
            tvAlready.text = Html.fromHtml(getString(R.string.already_tip))
            tvAlready.setOnClickListener(this)

            rootView.findViewById<TextView>(R.id.tv_terms).setOnClickListener(this)
            rootView.findViewById<TextView>(R.id.tv_policy).setOnClickListener(this)

            rootView.findViewById<ContentLoadingProgressBar>(R.id.progress_bar).let { progress ->
                val drawable = progress.indeterminateDrawable

                val justLaunched = APP.justLaunched
                // Tints the indeterminate drawable with the progress_bar colour by MULTIPLY and
                // starts the bar. When it is seen is decided by showLoading on layout_loading.
                drawable.setColorFilter(
                    ContextCompat.getColor(
                        BaseApplication.getContext(),
                        R.color.progress_bar
                    ), PorterDuff.Mode.MULTIPLY
                )
                progress.show()
            }

            // The loading overlay starts hidden; it appears only after a submit passes its checks.
            rootView.findViewById<RelativeLayout>(R.id.layout_loading).visibility = View.GONE
            // Intent extras are read only when the host is NewAccountActivity. Any other host
            // keeps the default sign_in mode and button text set above.
            if (activity is NewAccountActivity) {
                val from = (activity as NewAccountActivity).intent.getStringExtra("type")
                // A missing type extra is treated as "sign_in"; an unknown value matches no branch
                // and leaves the layout as built above.
                when (from ?: "sign_in") {
                    "reset_pwd" -> {
                        // The reset form keeps only the email field. The password field and both
                        // groups are hidden, and the button reads submit.
                        mode = "reset_pwd"
                        rootView.findViewById<TextView>(R.id.tv_title).let { textView ->
                            textView.text = getString(R.string.reset_pwd)
                        }
                        rootView.findViewById<Button>(R.id.btn_sign).text =
                            getString(R.string.submit)
                        rootView.findViewById<RtlEditView>(R.id.et_pwd).visibility = View.GONE
                        rootView.findViewById<Group>(R.id.group_create).visibility = View.GONE
                        rootView.findViewById<Group>(R.id.group_forgot_create).visibility =
                            View.GONE
                    }

                    "sign_in" -> {
                        showSignIn()
                    }

                    "forgot" -> {
                        // Navigates straight to the forgot-password screen; this fragment's mode
                        // stays "sign_in".
                        NavHostFragment.findNavController(this)
                            .navigate(R.id.action_loginFragment_to_forgetFragment)
                    }

                    "change_pwd" -> {
                        // In the change_pwd form, et_name is hidden and et_old is shown, so the
                        // submit branch reads the old password from et_old. isIntentHandled makes
                        // back close the screen.
                        isIntentHandled = true
                        mode = "change_pwd"
                        rootView.findViewById<TextView>(R.id.tv_title).let { textView ->
                            textView.text = getString(R.string.change_pwd)
                        }
                        rootView.findViewById<Button>(R.id.btn_sign).text =
                            getString(R.string.submit)
                        rootView.findViewById<EditText>(R.id.et_name)
                            .setHint(R.string.old_password)
                        rootView.findViewById<RtlEditView>(R.id.et_pwd)
                            .setHint(R.string.new_password)
                        rootView.findViewById<RtlEditView>(R.id.et_old).visibility = View.VISIBLE
                        rootView.findViewById<EditText>(R.id.et_name).visibility = View.GONE
                        rootView.findViewById<Group>(R.id.group_create).visibility = View.GONE
                        rootView.findViewById<Group>(R.id.group_forgot_create).visibility =
                            View.GONE
                    }

                    "sign_up" -> {
                        showSignUp()
                        // The register_bind extra defaults to false. When true, the create group
                        // is hidden and back closes the activity instead of returning to sign-in.
                        isRegisterBind = (activity as NewAccountActivity).intent.getBooleanExtra(
                            "register_bind",
                            false
                        )
                        if (isRegisterBind == true) {
                            isIntentHandled = true
                            rootView.findViewById<Group>(R.id.group_create).visibility = View.GONE
                        }
                    }
                }
            }

            // Each view-model LiveData gets its own handler. The four LoginResultHandler instances
            // share one class and are told apart only by the integer they receive: 0 from
            // defaultMode, then 1, 2 and 3.
            observe(viewModel.signResult, SignResultObserver(this))
            observe(viewModel.signUpResult, LoginResultHandler(defaultMode, this))
            observe(viewModel.resetResult, LoginResultHandler(1, this))
            observe(viewModel.signInResult, LoginResultHandler(2, this))
            observe(viewModel.rewardResult, LoginPairHandler(this))
            observe(viewModel.isFreeLoading, LoadingStateCallback(this))
            observe(viewModel.isSignInLoading, LoginActivityCallback(this))
            observe(viewModel.freeResult, LoginResultHandler(3, this))
        }
        return rootView
    }

    override fun onViewDestroyed() {
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }
}
