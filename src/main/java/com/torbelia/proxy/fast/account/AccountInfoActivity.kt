/*
 * Shows the account screen in one of two layouts, a pro view or a free view, chosen from
 * AccountStore each time the screen resumes. refreshAccountState inflates the matching ViewStub
 * the first time it is needed. It then fills in expiry, device count and email, and wires each
 * button back to this activity's onClick, which routes by view id in handleClick. From there a
 * click finishes the screen, opens NewAccountActivity or PurchaseActivity, starts a background
 * logout, queries the user status to bind an email, or builds the code entry dialog. A
 * LoadingOverlay over root_view is rebuilt on each refresh and shown while network work runs.
 */
package com.torbelia.proxy.fast.account

import android.content.Intent
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.core.widget.ContentLoadingProgressBar

import androidx.core.content.ContextCompat
import app.version.ConfigStore
import app.account.signin.AccountStore
import app.account.signin.CodeInputDialog
import app.account.signin.DismissClickListener
import app.account.signin.ErrorClearWatcher
import app.account.signin.ExpiryDisplay
import app.account.signin.LogoutAction
import app.account.signin.PromptFreeAction
import app.account.signin.VerifyClickListener
import app.account.net.RequestHeaders
import app.account.net.AccountRefresher
import app.account.net.LogoutTask
import app.dialog.ErrorTipDialog
import app.ui.pager.LoadingOverlay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.jetbrains.anko.doAsync

import com.base.lib.framework.BaseApplication
import com.base.lib.framework.ui.activity.DarkmagicAppCompatActivity
import com.torbelia.proxy.fast.account.ui.NewAccountActivity
import com.torbelia.proxy.fast.base.APP
import com.torbelia.proxy.fast.base.view.RtlTextView
import com.torbelia.proxy.fast.connect.api.entity.UserStatusInfo
import com.torbelia.proxy.fast.purchase.ui.PurchaseActivity

import vpn.fastvpn.freevpn.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Handles clicks itself, so each wired view passes `this` and all clicks share one dispatch path.
 */
class AccountInfoActivity : DarkmagicAppCompatActivity(), View.OnClickListener {
    /**
     * Recreated by every refreshAccountState call, so it stays null until the first onResume; the
     * click paths check it before use.
     */
    var loadingOverlay: LoadingOverlay? = null
    /**
     * Cached once its ViewStub is inflated. A stub can be inflated only once, so a later refresh
     * reuses this view instead of inflating again.
     */
    var proLayout: View? = null
    var freeLayout: View? = null
    var isPro: Boolean = AccountStore.getInstance().isPro()

    override fun onClick(v: View?) {
        handleClick(v?.id)
    }

    /**
     * Rebuilding on every resume picks up changes made by the screens opened from here, such as
     * purchase or sign-up.
     */
    override fun onResume() {
        super.onResume()
        refreshAccountState()
    }

    /**
     * Reads pro status and email fresh from AccountStore instead of the isPro field, which is
     * fixed at construction. After a status change both layouts can exist; the one not in use is
     * set to GONE rather than removed.
     */
    fun refreshAccountState() {
        val sequence: CharSequence? = AccountStore.getInstance().getUserEmail()
        val view3: View
        if (AccountStore.getInstance().isPro()) {
            if (this.proLayout == null) {
                // After inflation the stub leaves the hierarchy and its id no longer resolves,
                // which is why the null check on proLayout guards this call.
                findViewById<ViewStub>(R.id.stub_pro).inflate()
                this.proLayout = findViewById<View>(R.id.layout_pro)
            }
            this.proLayout?.visibility = View.VISIBLE
            this.freeLayout?.visibility = View.GONE
            view3 = this.proLayout!!
            val l: Long = AccountStore.getInstance().getProExpireMillis()
            // an expiry this far in the future marks a lifetime subscription
            if (l >= 4102358400000L) {
                findViewById<RtlTextView>(R.id.tv_time).setText(getString(R.string.life_time))
            } else {
                // Formats the expiry millis in the device time zone. Locale.ENGLISH keeps the
                // digits Western whatever the device language, so an expiry on the first of March
                // 2030 shows as 2030-03-01.
                findViewById<RtlTextView>(R.id.tv_time).setText(
                    getString(
                        R.string.end_date,
                        SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Date(l))
                    )
                )
            }
            findViewById<RtlTextView>(R.id.tv_multi_desc).setText(
                getString(
                    R.string.set_multi_devices,
                    getString(R.string.app_name)
                )
            )
            // Shows the stored count over a fixed five: a stored 2 gives "2/5", and with no stored
            // value it reads "0/5".
            findViewById<RtlTextView>(R.id.device_count).setText(
                ConfigStore.getMMKV("account_config").getInt("device_count", 0).toString() + "/5"
            )
            findViewById<TextView>(R.id.btn_logout).setOnClickListener(this)
            val textView: TextView = view3.findViewById<TextView>(R.id.tv_email_pro)
            // Without an email, the pro account is offered the multi-device bind button. With an
            // email, it shows the address and the change button instead. Each group is hidden
            // while the other shows.
            if (sequence.isNullOrEmpty()) {
                findViewById<Group>(R.id.group_multi).setVisibility(View.VISIBLE)
                findViewById<View>(R.id.btn_multi).setVisibility(View.VISIBLE)
                findViewById<View>(R.id.btn_multi).setOnClickListener(this)
                textView.setVisibility(View.GONE)
                findViewById<Group>(R.id.group_change).setVisibility(View.GONE)
                findViewById<View>(R.id.btn_change).setVisibility(View.GONE)
            } else {
                textView.setText(sequence)
                textView.setVisibility(View.VISIBLE)
                findViewById<Group>(R.id.group_change).setVisibility(View.VISIBLE)
                findViewById<View>(R.id.btn_change).setVisibility(View.VISIBLE)
                findViewById<View>(R.id.btn_change).setOnClickListener(this)
                findViewById<Group>(R.id.group_multi).setVisibility(View.GONE)
                findViewById<View>(R.id.btn_multi).setVisibility(View.GONE)
            }
        } else {
            if (this.freeLayout == null) {
                findViewById<ViewStub>(R.id.stub_free).inflate()
                this.freeLayout = findViewById<View>(R.id.layout_free)
            }
            this.proLayout?.visibility = View.GONE
            this.freeLayout?.visibility = View.VISIBLE
            view3 = this.freeLayout!!
            findViewById<TextView>(R.id.tv_logout).setOnClickListener(this)
            findViewById<Button>(R.id.btn_trail).setOnClickListener(this)
            findViewById<RelativeLayout>(R.id.layout_change_pwd).setOnClickListener(this)
            val textView2: TextView = view3.findViewById<TextView>(R.id.tv_email)
            // Free accounts only show or hide the email; this layout has no bind option.
            if (sequence.isNullOrEmpty()) {
                textView2.setVisibility(View.GONE)
            } else {
                textView2.setText(sequence)
                textView2.setVisibility(View.VISIBLE)
            }
        }
        // Both layouts carry the back and code views under the same ids, so they are wired through
        // whichever root view3 holds.
        view3.findViewById<ImageView>(R.id.btn_back).setOnClickListener(this)
        view3.findViewById<View>(R.id.layout_code).setOnClickListener(this)
        // A new overlay is built on each refresh, replacing the earlier reference.
        this.loadingOverlay = LoadingOverlay(findViewById<FrameLayout>(R.id.root_view))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_account_info
    }

    /**
     * Tests the id against each known view in turn, in this order: back, logout, trial, password
     * change, multi-device bind, code entry. A null or unknown id falls through to the return in
     * the innermost branch.
     */
    private fun handleClick(i: Int?) {
        if (i != null && i == R.id.btn_back) {
            finish()
        } else if ((i == null || i != R.id.tv_logout) && (i == null || i != R.id.btn_logout)) {
            if (i == null || i != R.id.btn_trail) {
                if ((i == null || i != R.id.btn_change) && (i == null || i != R.id.layout_change_pwd)) {
                    if (i == null || i != R.id.btn_multi) {
                        if (i == null || i != R.id.layout_code) {
                            return
                        }
                        // Builds the code entry dialog by hand, setting its fields here. The
                        // content is built only while the activity in the dialog's weak reference
                        // is still alive.
                        val codeDialog = CodeInputDialog(this)
                        // Passed to VerifyClickListener. When run, it shows the overlay and hands
                        // AccountRefresher, which reports through ExpiryDisplay, to anko doAsync
                        // so the refresh runs off the main thread.
                        val onConfirm: () -> Unit = {
                            if (loadingOverlay != null) {
                                val justLaunched: Boolean = APP.justLaunched
                                loadingOverlay!!.show(BaseApplication.appContext)
                            }
                            val api = RequestHeaders
                            api.doAsync(task = AccountRefresher(ExpiryDisplay(this)))
                        }
                        val activity = codeDialog.weakActivity.get()
                        if (activity != null) {
                            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_enter_code, null)
                            codeDialog.dialog.window?.setContentView(view)
                            // let the dialog take focus so the soft keyboard can appear
                            codeDialog.dialog.window?.clearFlags(131080)
                            codeDialog.dialog.window?.setSoftInputMode(18)
                            // The loading layout starts hidden while its progress bar is already
                            // tinted and running, so later it only needs to be made visible.
                            codeDialog.loadingLayout = view.findViewById<View>(R.id.layout_loading)
                            val bar = view.findViewById<ContentLoadingProgressBar>(R.id.progress_bar)
                            bar.indeterminateDrawable.setColorFilter(
                                ContextCompat.getColor(activity, R.color.progress_bar),
                                PorterDuff.Mode.MULTIPLY
                            )
                            bar.show()
                            codeDialog.loadingLayout.setVisibility(View.GONE)
                            codeDialog.inputEditText = view.findViewById<EditText>(R.id.ed_code)
                            // The error text is set up front but kept hidden; ErrorClearWatcher on
                            // the input receives the same dialog object.
                            codeDialog.tipTxt = view.findViewById<TextView>(R.id.tv_tip)
                            codeDialog.tipTxt.setText(
                                codeDialog.weakActivity.get()?.getString(R.string.active_error_tip)
                            )
                            codeDialog.tipTxt.setVisibility(View.GONE)
                            codeDialog.inputEditText.addTextChangedListener(ErrorClearWatcher(codeDialog))
                            codeDialog.isShowing = true
                            view.findViewById<TextView>(R.id.btn_cancel)
                                .setOnClickListener(DismissClickListener(codeDialog))
                            view.findViewById<TextView>(R.id.btn_ensure)
                                .setOnClickListener(VerifyClickListener(codeDialog, onConfirm))
                        }
                        return
                    }
                    // Multi-device bind path. The overlay stays up until requestUserStatus calls
                    // back, and the callback hides it before anything else, including on a null
                    // result.
                    if (loadingOverlay != null) {
                        loadingOverlay!!.show(this@AccountInfoActivity)
                    }
                    RequestHeaders.requestUserStatus { resultData, _ ->
                        if (this@AccountInfoActivity.loadingOverlay != null) {
                            this@AccountInfoActivity.loadingOverlay!!.hide()
                        }
                        // A null result ends the callback and leaves the stored account as it is.
                        val statusInfo = resultData?.result as UserStatusInfo? ?: return@requestUserStatus
                        val isEmailNull = statusInfo.isEmailNull
                        val email: String? = statusInfo.email
                        // A status with no email sends the user to sign-up, so NewAccountActivity
                        // receives type sign_up together with the register_bind flag.
                        if (isEmailNull) {
                            val activity_email = Intent(
                                this@AccountInfoActivity, NewAccountActivity::class.java
                            )
                            activity_email.putExtra("type", "sign_up")
                            activity_email.putExtra("register_bind", true)
                            this@AccountInfoActivity.startActivity(activity_email)
                        } else {
                            // Otherwise the account already has an email. It is stored and the
                            // screen is redrawn through refreshAccountState, which for a pro
                            // account swaps the bind button for the change button; a notice then
                            // names the email.
                            AccountStore.getInstance().setLogined(true)
                            AccountStore.getInstance().setUserEmail(email)
                            this@AccountInfoActivity.refreshAccountState()
                            val activity = this@AccountInfoActivity
                            // A null email becomes an empty string, so the message format still
                            // gets an argument.
                            val boundEmail = if (email == null) "" else email
                            val title = activity.getString(R.string.notice)
                            val okText = activity.getString(R.string.ok)
                            val message = activity.getString(R.string.already_bind_tip, boundEmail)
                            // A confirm-only notice: cancel is hidden and there is no close
                            // button, but a touch outside dismisses it.
                            val dialog = ErrorTipDialog(activity, R.style.MyDialog)
                            dialog.title = title
                            dialog.titleColor = R.color.account_text
                            dialog.iconRes = 0
                            dialog.message = message
                            dialog.messageGravity = 1
                            dialog.showConfirm = true
                            dialog.showCancel = false
                            dialog.confirmText = okText
                            dialog.confirmColor = R.color.app_theme
                            dialog.cancelText = null
                            dialog.cancelColor = R.color.account_text
                            dialog.showClose = false
                            dialog.cancelOnTouchOutside = true
                            dialog.setCanceledOnTouchOutside(true)
                            dialog.show()
                        }
                    }
                    return
                }
                // Both btn_change and layout_change_pwd reach here and open NewAccountActivity in
                // change_pwd mode.
                val activity_email2 =
                    Intent(this@AccountInfoActivity, NewAccountActivity::class.java)
                activity_email2.putExtra("type", "change_pwd")
                startActivity(activity_email2)
            } else {
                // The trial button opens the purchase screen.
                startActivity(
                    Intent(
                        this@AccountInfoActivity, PurchaseActivity::class.java
                    )
                )
            }
        } else {
            // Logout path for both tv_logout and btn_logout. The overlay is shown with the
            // application context rather than the activity.
            if (loadingOverlay != null) {
                val justLaunched: Boolean = APP.justLaunched
                loadingOverlay!!.show(BaseApplication.appContext)
            }
            val logoutAction = LogoutAction(this@AccountInfoActivity)
            val api = RequestHeaders
            val action = PromptFreeAction(this@AccountInfoActivity, logoutAction)
            // LogoutTask runs on the IO dispatcher in GlobalScope, so it is not cancelled when the
            // activity finishes. It receives PromptFreeAction, which wraps LogoutAction.
            GlobalScope.launch(Dispatchers.IO) { LogoutTask(action)() }
        }
    }
}
