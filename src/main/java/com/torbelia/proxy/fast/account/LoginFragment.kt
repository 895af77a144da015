/*
 * Runs sign-in, sign-up (including a register-and-bind variant), change-password and
 * reset-password on one inflated layout, and the string field `mode` selects which form is
 * showing. The hosting `NewAccountActivity.action` picks the starting form in `onCreateView`; the
 * two layout helpers and the back handler switch between sign-in and sign-up afterwards. A tap on
 * `btn_sign` clears the inline errors, checks the network and then calls `viewModel.login` or
 * `TaskRunner.launch`, based on `mode`. Outcomes come back through view-model fields that are
 * observed once when the view is first built. The `on*Result` methods turn each `Pair` of success
 * flag and status code into an inline error text, a dialog, a stub overlay or a navigation.
 */
package com.torbelia.proxy.fast.account

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment

import kotlinx.coroutines.launch

import com.base.lib.framework.BaseApplication
import com.torbelia.proxy.fast.base.APP
import com.torbelia.proxy.fast.base.view.RtlEditView
import com.torbelia.proxy.fast.base.view.RtlTextView
import com.torbelia.proxy.fast.slide.WebViewActivity

import unnamed.PermissionCallback
import unnamed.ResultObserver

import vpn.fastvpn.freevpn.R

import com.base.lib.framework.ui.fragment.BaseFragment
import shared.proxy.app.core.account.BindAction
import shared.proxy.app.core.account.ChangePwdAction
import shared.proxy.app.core.account.DialogClickListener
import shared.proxy.app.core.account.ErrorObserver
import shared.proxy.app.core.account.LoadingObserver
import app.account.signin.ForgetViewModel as LoginViewModel
import shared.proxy.app.core.account.PermissionHelper
import shared.proxy.app.core.account.PermissionObserver
import shared.proxy.app.core.account.PermissionRequest
import shared.proxy.app.core.account.RegisterAction
import shared.proxy.app.core.account.RegisterBindAction
import shared.proxy.app.core.account.ResetAction
import shared.proxy.app.core.account.ResetFlowViewModel
import shared.proxy.app.core.account.ResetSentObserver
import app.account.signin.SignInAction
import shared.proxy.app.core.account.SuccessObserver
import shared.proxy.app.core.account.SwitchToSignInAction
import app.account.signin.AccountStore as UserManager
import app.dialog.ErrorTipDialog as ErrorDialog
import app.account.net.ChangePasswordRequest as ChangePwdRequest
import app.account.net.ForgotPasswordLambda as ResetPasswordRequest
import shared.proxy.app.core.net.api.TaskRunner

/**
 * Implements `View.OnClickListener` itself, so every clickable view in the layout and its inflated
 * stubs is routed through the single `onClick` switch on view id.
 */
class LoginFragment : BaseFragment(), View.OnClickListener {

    /**
     * Created in `onCreateView` with the fragment as owner, so it outlives view recreation as long
     * as the fragment instance lives.
     */
    lateinit var viewModel: LoginViewModel
    /**
     * Inflated once and then reused. Every helper below looks up its widgets through it, so none
     * of them may run before the first `onCreateView`.
     */
    lateinit var mView: View

    /**
     * The stored account's email, captured at view creation. It pre-fills the name field and is
     * the identity passed to `ChangePwdAction`.
     */
    var savedEmail: String? = null

    var registerSuccessView: View? = null

    /**
     * One of "sign_in", "sign_up", "change_pwd" or "reset_pwd". Both `onClick` and the back
     * handler branch on it, and any other value makes `btn_sign` do nothing past the network
     * check.
     */
    var mode = "sign_in"

    /**
     * Read from the "register_bind" intent extra when the activity starts in sign-up. It makes
     * sign-up use `RegisterBindAction` instead of `RegisterAction`.
     */
    var registerBind = false

    /**
     * When true, back always finishes the activity instead of returning from sign-up to sign-in.
     * It is set for the register-bind and change-password entries.
     */
    var fixedMode = false


    override fun onReleaseResources() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Skips all setup when the view already exists, so the back callback and the observers are
        // registered only once per fragment instance and are never duplicated on view recreation.
        if (!this::mView.isInitialized) {

            mView = inflater.inflate(R.layout.fragment_login, container, false)
            viewModel = ViewModelProvider(this).get(LoginViewModel::class.java)

            // Tied to the fragment's lifecycle and enabled from the start, so it intercepts every
            // back press while this fragment is active.
            requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {

                    // `true` means finish the activity. Example: in "sign_up" with `fixedMode`
                    // false, back swaps to the sign-in form and returns `false`, so a second back
                    // press (now "sign_in") finishes.
                    val action = if (fixedMode) {
                        true
                    } else {
                        when (mode) {
                            "sign_in" -> {
                                true
                            }
                            "sign_up" -> {
                                showSignInLayout()
                                mView.findViewById<Group>(R.id.group_create).visibility = View.GONE
                                false
                            }
                            "change_pwd" -> true
                            "reset_pwd" -> true
                            else -> false
                        }
                    }
                    // A `false` result leaves the activity open and does not fall through to
                    // default back handling.
                    if (action) {
                        activity?.finish()
                    }
                }
            })

            // Goes through `onClick`, which calls the activity's back press, so the callback above
            // decides what the back arrow does.
            mView.findViewById<ImageView>(R.id.img_back).setOnClickListener(this)

            // The stored account email wins over the "email" intent extra. The extra is used only
            // when no non-empty stored email exists.
            val userEmail = UserManager.instance.getUser().getEmail()
            savedEmail = userEmail

            val fromEmail = activity?.intent?.getStringExtra("email")
            val oldEmail = savedEmail
            if (oldEmail != null && oldEmail.isNotEmpty()) {
                mView.findViewById<EditText>(R.id.et_name).setText(oldEmail)
            } else if (!fromEmail.isNullOrEmpty()) {
                mView.findViewById<EditText>(R.id.et_name).setText(fromEmail)
            }

            mView.findViewById<Button>(R.id.btn_sign).apply {
                text = getString(R.string.sign_in)
            }.setOnClickListener(this)

            val tvForgot = mView.findViewById<TextView>(R.id.tv_forgot)
            val tvCreate = mView.findViewById<TextView>(R.id.tv_create)
            tvForgot.setOnClickListener(this)
            tvCreate.setOnClickListener(this)

            mView.findViewById<TextView>(R.id.tv_already).apply {
                text = Html.fromHtml(getString(R.string.already_tip))
            }.setOnClickListener(this)

            mView.findViewById<TextView>(R.id.tv_terms).setOnClickListener(this)
            mView.findViewById<TextView>(R.id.tv_policy).setOnClickListener(this)

            // Tints and starts the spinner once. After this, only the visibility of
            // `layout_loading` is toggled, through `setLoading`.
            mView.findViewById<ContentLoadingProgressBar>(R.id.progress_bar).run {
                indeterminateDrawable.setColorFilter(ContextCompat.getColor(APP.getContext(), R.color.progress_bar), PorterDuff.Mode.MULTIPLY)
                show()
            }

            mView.findViewById<RelativeLayout>(R.id.layout_loading).visibility = View.GONE

            // Only a `NewAccountActivity` host supplies a starting form. With any other host,
            // `mode` keeps its default "sign_in" but the sign-in texts are not applied.
            val act = activity
            if (act != null && act is NewAccountActivity) {
                when (act.action) {
                    "sign_in" -> {
                        showSignInLayout()
                    }
                    "sign_up" -> {
                        showSignUpLayout()
                        // Register-bind locks the screen in sign-up: `fixedMode` makes back
                        // finish, and the create group is hidden.
                        registerBind = act.intent.getBooleanExtra("register_bind", false)
                        if (registerBind) {
                            fixedMode = true
                            mView.findViewById<Group>(R.id.group_create).visibility = View.GONE
                        }
                    }
                    "forgot" -> {
                        // The "forgot" entry leaves this fragment straight away through the
                        // navigation graph, without setting a mode.
                        NavHostFragment.findNavController(this).navigate(R.id.action_loginFragment_to_forgetFragment)
                    }
                    "change_pwd" -> {
                        // Change-password reuses the sign-in widgets. `et_old` holds the old
                        // password, `et_pwd` the new one, and `et_name` is hidden, which is why
                        // `savedEmail` supplies the account later.
                        fixedMode = true
                        mode = "change_pwd"
                        mView.findViewById<TextView>(R.id.tv_title).text = getString(R.string.change_pwd)
                        mView.findViewById<Button>(R.id.btn_sign).text = getString(R.string.submit)
                        mView.findViewById<EditText>(R.id.et_name).setHint(R.string.old_password)
                        mView.findViewById<RtlEditView>(R.id.et_pwd).setHint(R.string.new_password)
                        mView.findViewById<RtlEditView>(R.id.et_old).visibility = View.VISIBLE

                        mView.findViewById<EditText>(R.id.et_name).visibility = View.GONE
                        mView.findViewById<Group>(R.id.group_create).visibility = View.GONE
                        mView.findViewById<Group>(R.id.group_forgot_create).visibility = View.GONE
                    }
                    "reset_pwd" -> {
                        // Reset keeps only the email field. It is not fixed, but the back handler
                        // still finishes for "reset_pwd".
                        mode = "reset_pwd"
                        mView.findViewById<TextView>(R.id.tv_title).text = getString(R.string.reset_pwd)
                        mView.findViewById<Button>(R.id.btn_sign).text = getString(R.string.submit)
                        mView.findViewById<RtlEditView>(R.id.et_pwd).visibility = View.GONE

                        mView.findViewById<Group>(R.id.group_create).visibility = View.GONE
                        mView.findViewById<Group>(R.id.group_forgot_create).visibility = View.GONE
                    }
                }
            }

            // The integer given to each `ResultObserver` distinguishes the four result streams
            // that share that observer type. The fields must be written from elsewhere for these
            // handlers to fire.
            viewModel.run {
                observe(permissionResult, observer = PermissionObserver(this@LoginFragment))
                observe(changePwdResult, observer = ResultObserver(0, this@LoginFragment))
                observe(registerResult, observer = ResultObserver(1, this@LoginFragment))
                observe(bindResult, observer = ResultObserver(2, this@LoginFragment))
                observe(loadingState, observer = LoadingObserver(this@LoginFragment))
                observe(errorState, observer = ErrorObserver(this@LoginFragment))
                observe(successState, observer = SuccessObserver(this@LoginFragment))
                observe(resetResult, observer = ResultObserver(3, this@LoginFragment))
            }
        }
        return mView
    }


    /**
     * Views that were never given this listener, such as `tv_ok` and `tv_back` before their stubs
     * inflate, can't reach their branches.
     */
    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.img_back -> {
                activity?.onBackPressed()
            }
            R.id.tv_create -> {
                showSignUpLayout()
            }
            R.id.tv_already -> {
                showSignInLayout()
                mView.findViewById<Group>(R.id.group_create).visibility = View.GONE
            }
            R.id.tv_terms -> {
                activity?.let { WebViewActivity.openTerms(it) }
            }
            R.id.tv_policy -> {
                activity?.let { WebViewActivity.openPolicy(it) }
            }
            R.id.btn_sign -> {

                // Hides the keyboard only when the window isn't already set to hide it and some
                // view holds focus, since the hide call needs that focused view's window token.
                activity?.apply {
                    val inputManager = APP.getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    if (window.attributes.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                        if (currentFocus != null) {
                            inputManager.hideSoftInputFromWindow(currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                        }
                    }
                }
                // Clears all three inline errors before validation, so a new tap never shows an
                // error left over from an earlier attempt.
                setEmailError(false, null)
                setPwdError(false, null)
                setOldPwdError(false, null)
                // With no active network, or one not connected or connecting, a one-button alert
                // is shown and the method returns before any request or loading state.
                val connectivityManager = BaseApplication.getContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val activeNetworkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
                if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting) {
                } else {
                    //noNetwork tip
                    val title = getString(R.string.alert)
                    val message = getString(R.string.no_network)
                    val btnText = getString(R.string.ok)
                    val act = activity
                    val infoDialog = act?.let { ErrorDialog(it, R.style.MyDialog) }?.apply {
                        this.title = title
                        titleColor = R.color.account_text
                        titleGravity = 0
                        this.message = message
                        messageStyle = Typeface.BOLD
                        showBottomDivider = true
                        hasNegative = false
                        positiveText = btnText
                        positiveColor = R.color.app_theme
                        negativeText = null
                        negativeColor = R.color.account_text
                        cancelable = false
                        dismissOnTouch = true
                    }

                    infoDialog?.run {
                        setCanceledOnTouchOutside(true)
                        show()
                    }
                    return
                }

                // Sign-up and sign-in share `viewModel.login`. The third argument is true only for
                // the sign-up paths, and the action object decides what happens after login.
                when (mode) {
                    "sign_up" -> {
                        setLoading(true)

                        // Both sign-up variants read the same fields. Only the follow-up action
                        // differs, which decides whether a bind step is chained.
                        if (registerBind) {
                            val email = mView.findViewById<EditText>(R.id.et_name).text.toString().trim()
                            val password = mView.findViewById<RtlEditView>(R.id.et_pwd).text.toString()
                            viewModel.login(email, password, true, RegisterBindAction(viewModel, email, password))
                        } else {
                            val email = mView.findViewById<EditText>(R.id.et_name).text.toString().trim()
                            val password = mView.findViewById<RtlEditView>(R.id.et_pwd).text.toString()
                            viewModel.login(email, password, true, RegisterAction(viewModel, email, password))

                        }
                    }

                    "sign_in" -> {
                        setLoading(true)

                        val email = mView.findViewById<EditText>(R.id.et_name).text.toString().trim()
                        val password = mView.findViewById<RtlEditView>(R.id.et_pwd).text.toString()

                        // The email is trimmed but the password is passed as typed, so surrounding
                        // spaces count as password characters.
                        viewModel.login(email, password, false, SignInAction(viewModel, email, password))

                    }
                    "change_pwd" -> {
                        val oldPwd = mView.findViewById<RtlEditView>(R.id.et_old).text.toString()
                        val newPwd = mView.findViewById<RtlEditView>(R.id.et_pwd).text.toString()

                        // Checks run in order and stop at the first failure, showing one error
                        // under the relevant field. Loading is turned on only after all of them
                        // pass.
                        if (TextUtils.isEmpty(oldPwd)) {
                            setOldPwdError(true, getString(R.string.register_no_pwd))
                            return
                        }
                        if (TextUtils.isEmpty(newPwd)) {
                            setPwdError(true, getString(R.string.register_no_pwd))
                            return
                        }

                        // Example: new password "abc12" has length 5, so the length error is shown
                        // under `et_pwd` and no request starts.
                        if (newPwd.length < 6) {
                            setPwdError(true, getString(R.string.register_pwd_length_error))
                            return
                        }

                        // Example: old "secret1" and new "secret1" pass the empty and length
                        // checks but stop here with the old-equals-new error.
                        if (TextUtils.equals(oldPwd, newPwd)) {
                            setPwdError(true, getString(R.string.old_equal_new_psw))
                            return
                        }
                        setLoading(true)

                        val action = ChangePwdAction(viewModel, savedEmail, newPwd)
                        // The request runs through `TaskRunner` rather than the view model.
                        // `ChangePwdAction` carries `savedEmail` and the new password for use
                        // after the request completes.
                        TaskRunner.launch(block = ChangePwdRequest(oldPwd, newPwd, action))

                    }
                    "reset_pwd" -> {

                        // Loading is switched on before the email is validated, so a validation
                        // failure must also reach the reset handler, which hides it again.
                        setLoading(true)
                        val email = mView.findViewById<EditText>(R.id.et_name).text.toString().trim()
                        // 1: empty e-mail, 2: malformed e-mail
                        val check = if (email.isEmpty()) {
                            Pair(false, 1)
                        } else if (!Regex("^[A-Za-z0-9!#\$%&'+/=?^_`{|}~-]+(\\.[A-Za-z0-9!#\$%&'+/=?^_`{|}~-]+)*@([A-Za-z0-9]+(?:-[A-Za-z0-9]+)?\\.)+[A-Za-z0-9]+(-[A-Za-z0-9]+)?\$")
                                        .matches(email)) {
                            Pair(false, 2)
                        } else {
                            Pair(true, 0)
                        }
                        val valid = check.first
                        val code = check.second
                        if (!valid) {
                            // A local validation failure is published on the same `resetResult`
                            // field the observers watch, so it is shown by the same code path as a
                            // server failure.
                            viewModel.resetResult.value = Pair(false, code)
                            return
                        }
                        TaskRunner.launch(block = ResetPasswordRequest(email, ResetAction(viewModel)))
                    }
                }

            }
            R.id.tv_back -> {
                activity?.finish()
            }
            R.id.tv_forgot -> {
                NavHostFragment.findNavController(this).navigate(R.id.action_loginFragment_to_forgetFragment)
            }
            // After a successful registration, OK hides the success overlay and signs in with the
            // credentials still in the fields, using a plain `SignInAction`.
            R.id.tv_ok -> {
                registerSuccessView?.visibility = View.GONE
                val email = mView.findViewById<EditText>(R.id.et_name).text.toString().trim()
                val password = mView.findViewById<RtlEditView>(R.id.et_pwd).text.toString()
                viewModel.login(email, password, false, SignInAction(viewModel, email, password))
            }
        }


    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Shows or hides the overlay `layout_loading`. It does not disable `btn_sign` or the inputs.
     */
    fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            mView.findViewById<RelativeLayout>(R.id.layout_loading).visibility = View.VISIBLE
        } else {
            mView.findViewById<RelativeLayout>(R.id.layout_loading).visibility = View.GONE
        }
    }

    /**
     * A null `error` clears the text even when `show` is true, so callers clear with (false,
     * null).
     */
    fun setEmailError(show: Boolean, error: String?) {
        if (show && error != null) {
            mView.findViewById<RtlTextView>(R.id.tv_email_error).text = error
        } else {
            mView.findViewById<RtlTextView>(R.id.tv_email_error).text = ""
        }
    }

    fun setPwdError(show: Boolean, error: String?) {
        if (show && error != null) {
            mView.findViewById<RtlTextView>(R.id.tv_pwd_error).text = error
        } else {
            mView.findViewById<RtlTextView>(R.id.tv_pwd_error).text = ""
        }
    }

    /**
     * Ignores a show request while `et_old` is hidden (every mode but change-password), so sign-in
     * and reset codes can never place text under an invisible field. Clearing always applies.
     */
    fun setOldPwdError(show: Boolean, error: String?) {
        if (show && error != null) {
            val oldView = mView.findViewById<RtlEditView>(R.id.et_old)
            if (oldView.visibility == View.GONE) return
            mView.findViewById<RtlTextView>(R.id.tv_old_pwd_error).text = error
        } else {
            mView.findViewById<RtlTextView>(R.id.tv_old_pwd_error).text = ""
        }
    }

    /**
     * Besides setting texts, it restores `et_pwd` and hides `et_old`, so it also returns the
     * widgets to the sign-in arrangement.
     */
    fun showSignInLayout() {
        mode = "sign_in"
        mView.findViewById<TextView>(R.id.tv_title).text = getString(R.string.sign_welcome, getString(R.string.app_name))
        mView.findViewById<Button>(R.id.btn_sign).text = getString(R.string.sign_in)
        mView.findViewById<Group>(R.id.group_create).visibility = View.GONE
        mView.findViewById<Group>(R.id.group_forgot_create).visibility = View.VISIBLE

        mView.findViewById<RtlEditView>(R.id.et_pwd).visibility = View.VISIBLE
        mView.findViewById<RtlEditView>(R.id.et_old).visibility = View.GONE
    }

    /**
     * Leaves the `et_pwd` and `et_old` visibility as they are, relying on the sign-in arrangement
     * already being in place.
     */
    fun showSignUpLayout() {
        mode = "sign_up"
        mView.findViewById<TextView>(R.id.tv_title).text = getString(R.string.create_account)
        mView.findViewById<Button>(R.id.btn_sign).text = getString(R.string.sign_up)
        mView.findViewById<Group>(R.id.group_create).visibility = View.VISIBLE
        mView.findViewById<Group>(R.id.group_forgot_create).visibility = View.GONE
    }

    /**
     * Handles the result of the register-and-bind flow from the `bindResult` field. Success starts
     * the bind task, and only the failure branch below hides the loading overlay here.
     */
    fun onBindResult(pair: Pair<Boolean, Int>) {

        val success = pair.first
        val code = pair.second
        if (success) {
            TaskRunner.bind(BindAction(viewModel))

        } else {
            // Codes 1 and 2 follow the same empty and malformed email meaning that reset-password
            // produces locally. Each remaining code maps to one inline message or dialog, and an
            // unlisted code shows a generic binding error under the email field.
            when (code) {
                1 -> setEmailError(true, getString(R.string.null_user_tip))
                2 -> setEmailError(true, getString(R.string.email_format_error))
                -1, 404 -> {
                    val message = getString(R.string.connect_fail_by_admin, getString(R.string.home_email))
                    showErrorDialog(message, getString(R.string.ok), null, "Bind Register($code)")

                }
                3 -> setPwdError(true, getString(R.string.null_pwd_tip))
                4 -> setPwdError(true, getString(R.string.register_pwd_length_error))
                10011 -> {
                    setEmailError(true, getString(R.string.email_already_exit))
                }
                400, 10001 -> {
                    val message1 = getString(R.string.login_error)
                    showErrorDialog(message1, getString(R.string.ok), null, "Bind Register(400)")
                }
                10087 -> {
                    // The stored account email is inserted into the message, and an empty string
                    // is used when none is stored.
                    val email = UserManager.instance.getUser().getEmail() ?: ""
                    val message2 = getString(R.string.already_binding, email)
                    showErrorDialog(message2, getString(R.string.ok), title = getString(R.string.binding_failed))
                }
                else -> {
                    setEmailError(true, getString(R.string.binding_error))
                }
            }
            setLoading(false)
        }
    }

    /**
     * Always hides loading and resets the button text colour first, then either shows the
     * registration-success overlay or maps the failure code.
     */
    fun onRegisterResult(pair: Pair<Boolean, Int>) {

        val success = pair.first
        val statusCode = pair.second

        setLoading(false)

        mView.findViewById<Button>(R.id.btn_sign).setTextColor(ContextCompat.getColor(APP.getContext(), R.color.white))

        if (success) {
            setEmailError(false, null)
            setPwdError(false, null)
            setOldPwdError(false, null)

            // A `ViewStub` can be inflated only once, so the inflated overlay is cached here.
            // Later successes just make it visible again, and `tv_email` keeps the address from
            // the first inflation.
            val myRegisterSuccessView = registerSuccessView
            if (myRegisterSuccessView != null) {
                myRegisterSuccessView.visibility = View.VISIBLE
            } else {
                val layout = mView.findViewById<ViewStub>(R.id.stub_register_success).inflate()
                registerSuccessView = layout
                layout.visibility = View.VISIBLE
                layout.findViewById<TextView>(R.id.tv_ok).setOnClickListener(this)
                layout.findViewById<TextView>(R.id.tv_email).text = mView.findViewById<EditText>(R.id.et_name).text.toString()
            }
        } else {
            mView.findViewById<Button>(R.id.btn_sign).setTextColor(ContextCompat.getColor(APP.getContext(), R.color.white))

            when (statusCode) {
                409, 10011 -> {
                    val message = getString(R.string.email_already_exit)
                    // This is the only dialog here with a Cancel button. `SwitchToSignInAction` is
                    // handed to the dialog listener as the action to run.
                    showErrorDialog(message, getString(R.string.ok), getString(R.string.cancel),
                            "Register(409)", null, SwitchToSignInAction(this))
                }
                1 -> setEmailError(true, getString(R.string.null_user_tip))
                2 -> setEmailError(true, getString(R.string.email_format_error))
                400, 10001 -> {
                    val message = getString(R.string.login_error)
                    showErrorDialog(message, getString(R.string.ok), null, "Register(400)")
                }
                -1, 404 -> {
                    val message = getString(R.string.connect_fail_by_admin, getString(R.string.home_email))
                    showErrorDialog(message, getString(R.string.ok), null, "Register($statusCode)")
                }
                // Any code not listed below falls to the generic server-failure dialog, whose tag
                // carries the raw code.
                3 -> setPwdError(true, getString(R.string.null_pwd_tip))
                4 -> setPwdError(true, getString(R.string.register_pwd_length_error))
                else -> {
                    val message = getString(R.string.connect_server_fail, getString(R.string.home_email))
                    showErrorDialog(message, getString(R.string.ok), null, "Register($statusCode)")
                }
            }

        }
    }

    /**
     * The first flag is read as denied and the second as permanently denied. Only when both are
     * false is `PermissionRequest` asked directly; otherwise the request goes through
     * `PermissionHelper` with callback id 1.
     */
    fun onPermissionResult(pair: Pair<Boolean, Boolean>) {

        val denied = pair.first
        val permanentlyDenied = pair.second

        val request = PermissionRequest(this, activity)

        if (!denied && !permanentlyDenied) {
            request.request()
        } else {
            activity?.let { act ->
                PermissionHelper.instance.request(act, PermissionCallback(1, request))
            }
        }
    }

    /**
     * On success it clears the errors and inflates `stub_change_tip`, then wires its `tv_back`,
     * whose click finishes the activity.
     */
    fun onChangePwdResult(pair: Pair<Boolean, Int>) {

        val success = pair.first
        val code = pair.second

        setLoading(false)

        if (success) {
            setEmailError(false, null)
            setPwdError(false, null)
            setOldPwdError(false, null)
            mView.findViewById<ViewStub>(R.id.stub_change_tip).inflate()
            mView.findViewById<TextView>(R.id.tv_back).setOnClickListener(this)
        } else {
            mView.findViewById<Button>(R.id.btn_sign).setTextColor(ContextCompat.getColor(APP.getContext(), R.color.white))

            when (code) {
                // An old-password error empties both password fields, so the user retypes both
                // before the next submit.
                10018, 403 -> {
                    setOldPwdError(true, getString(R.string.old_pwd_error))
                    mView.findViewById<RtlEditView>(R.id.et_pwd).setText("")
                    mView.findViewById<RtlEditView>(R.id.et_old).setText("")
                }
                10013, 10014, 401 -> {
                    val message1 = getString(R.string.login_again_tip)
                    showErrorDialog(message1, getString(R.string.ok), null, "ChangePwd(401)")
                }
                400 -> {
                    setPwdError(true, getString(R.string.null_pwd_tip))
                }
                404, -1 -> {
                    val message = getString(R.string.connect_fail_by_admin, getString(R.string.home_email))
                    showErrorDialog(message, getString(R.string.ok), null, "ChangePwd($code)")
                }
                else -> {
                    val message3 = getString(R.string.connect_server_fail, getString(R.string.home_email))
                    showErrorDialog(message3, getString(R.string.ok), null, "ChangePwd($code)")
                }
            }
        }
    }

    /**
     * On success the loading overlay is left showing while the screen navigates away. On failure
     * it is hidden and the code is mapped to an email-field error or a dialog.
     */
    fun onResetPwdResult(pair: Pair<Boolean, Int>) {

        val success = pair.first
        val code = pair.second
        if (success) {
            // This view model is scoped to the activity, so the `resetSent` value it observes is
            // the same instance the other fragments of this activity see.
            activity?.let {
                observe(ViewModelProvider(it).get(ResetFlowViewModel::class.java).resetSent,
                        observer = ResetSentObserver(this))
            }

            // "fromReset" tells the send-tip destination that it was reached from the reset flow.
            val args = Bundle().apply { putBoolean("fromReset", true) }
            val navController = NavHostFragment.findNavController(this)
            navController.navigate(R.id.action_loginFragment_to_sendTipFragment, args)

        } else {
            setLoading(false)
            when (code) {
                10017 -> {
                    setEmailError(true, getString(R.string.email_not_exist))
                }
                -1, 404 -> {
                    val message3 = getString(R.string.connect_fail_by_admin, getString(R.string.home_email))
                    showErrorDialog(message3, getString(R.string.ok), null, "Reset pwd($code)")
                }
                1 -> {
                    setEmailError(true, getString(R.string.null_user_tip))
                }
                2 -> {
                    setEmailError(true, getString(R.string.email_format_error))
                }
                400 -> {
                    setEmailError(true, getString(R.string.null_user_tip))
                }
                else -> {
                    val message = getString(R.string.connect_server_fail, getString(R.string.home_email))
                    showErrorDialog(message, getString(R.string.ok), null, "reset password")
                }
            }
        }
    }

    /**
     * Builds the shared error dialog. The title falls back to "connection failed", and `tag` and
     * `action` are forwarded to the click listener. Nothing is shown once the fragment is
     * detached, because `activity` is then null.
     */
    fun showErrorDialog(message: String, positive: String, negative: String? = null,
                        tag: String? = null, title: String? = null, action: (() -> Unit)? = null) {
        val dialogTitle = title ?: getString(R.string.connection_failed)
        val errorDialog = activity?.let { ErrorDialog(it, R.style.MyDialog) }?.apply {
            this.title = dialogTitle
            titleColor = R.color.error_tip_title
            titleGravity = 0
            this.message = message
            messageStyle = Typeface.BOLD
            showBottomDivider = true
            // The negative button exists only for a non-empty `negative`. An empty string is still
            // set as its text so that the dialog field is never null.
            hasNegative = !TextUtils.isEmpty(negative)
            positiveText = positive
            positiveColor = R.color.app_theme
            negativeText = negative ?: ""
            negativeColor = R.color.account_text

            cancelable = false

            dismissOnTouch = true

        }

        errorDialog?.run {
            // The listener gets this fragment, the optional action and the tag, so button handling
            // can tell which call site opened the dialog.
            this.listener = DialogClickListener(this@LoginFragment, action, tag)
            setCanceledOnTouchOutside(true)
            show()
        }
    }
}
