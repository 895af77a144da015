/*
 * Applies the app's language to an activity, reacts to two app broadcasts, and shows a sign-in
 * prompt at most once at a time. onCreate restores the saved language code, or picks one from the
 * device locale and saves it, before calling the base delegate's onCreate. onResume registers
 * onReceive for the relogin and account actions, and onPause unregisters the same pairs. The
 * relogin action leads to toast2ForceLogin, and the account action hands the activity to
 * PaymentStatusActivity. The hasTip flag is raised when the dialog is shown and lowered on
 * dismiss, so a repeated relogin broadcast does not stack a second dialog.
 */
package com.torbelia.proxy.fast.base

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import app.broadcast.BroadcastRegistry
import app.dialog.DialogListenerAdapter
import app.dialog.ErrorTipDialog
import app.utils.DisplayUtils
import app.feedback.AppSettings
import app.home.callbacks.MarkerInterface
import app.support.helper.applyLocale
import app.util3.AppLogger
import com.base.lib.framework.ui.activity.ActivityDelegateImpl
import com.torbelia.proxy.fast.account.ui.NewAccountActivity
import com.torbelia.proxy.fast.connect.HttpLoggerFilter
import com.torbelia.proxy.fast.home.ui.MainActivity
import com.torbelia.proxy.fast.home.ui.WelcomeActivity
import com.torbelia.proxy.fast.purchase.ui.PaymentStatusActivity
import java.util.concurrent.atomic.AtomicBoolean
import vpn.fastvpn.freevpn.R

class AppActivityDelegate(private val activity: Activity) : ActivityDelegateImpl(activity) {
    //显示dialog的标志位，避免重复提示
    private var hasTip = AtomicBoolean(false)
    override fun onCreate() {
        val activity = activity
        val settings = AppSettings.getInstance()
        val code = settings.currentLanguage
        if (AppLogger.isDebugMode()) AppLogger.logDebug("LanguageUtils", null)
        // A saved code takes priority. The device-locale search below runs only when nothing has
        // been saved yet, and its result is saved at the end so later activities take this branch.
        if (code != null) {
            applyLocale(activity, code)
        } else {
            val res = APP.getAppContext().resources
            val languageNames = res.getStringArray(R.array.lang_names)
            val languageCodes = res.getStringArray(R.array.lang_code)
            // This is the fallback when no code matches or the two arrays differ in length. It
            // requires lang_code to have at least one entry.
            var languageSelected: String? = languageCodes[0]
            val count = languageCodes.size
            // Names and codes are treated as parallel arrays. On a length mismatch, matching is
            // skipped and the first code is kept.
            if (count == languageNames.size) {
                val locale = res.configuration.locale
                // Builds the locale key. For example, language "pt" with country "BR" gives
                // "pt_BR", and language "ja" with an empty country stays "ja".
                var full = locale.language
                val country = locale.country
                if (!TextUtils.isEmpty(country)) {
                    full = full + "_" + country
                }
                var matched = false
                // The first pass needs an exact match of the whole key.
                for (j in 0 until count) {
                    if (languageCodes[j] == full) {
                        languageSelected = languageCodes[j]
                        matched = true
                        break
                    }
                }
                // zh_TW -> zh
                if (!matched) {
                    // The second pass uses only the language and takes the first code that
                    // contains it anywhere as a substring, so array order decides between several
                    // candidates.
                    val language = locale.language
                    for (j in 0 until count) {
                        val lang = languageCodes[j]
                        if (lang.contains(language)) {
                            languageSelected = languageCodes[j]
                            break
                        }
                    }
                }
            } else {
                if (AppLogger.isDebugMode()) AppLogger.logDebug("LanguageUtils", null)
            }
            // The value cannot be null here, since every assignment takes an element of the code
            // array.
            applyLocale(activity, languageSelected!!)
            settings.setCurrentLanguage(languageSelected)
        }
        // Records the entered activity by its simple class name, for example "Enter MainActivity".
        HttpLoggerFilter.writeLog("Enter " + activity.javaClass.simpleName)
        super.onCreate()
    }

    override fun onPause() {
        super.onPause()
        // Removes the same two action and callback pairs that onResume adds.
        BroadcastRegistry.unregister(
            "com.base.framework.message.event_tip_relogin",
            this::onReceive
        )
        BroadcastRegistry.unregister("com.base.framework.message.event_tip_account", this::onReceive)
    }

    fun onReceive(context: Context, intent: Intent) {
        // Actions other than these two are ignored.
        if (intent.action == "com.base.framework.message.event_tip_relogin") {
            toast2ForceLogin()
        } else if (intent.action == "com.base.framework.message.event_tip_account") {
            PaymentStatusActivity.showExpiredStatusIfNeeded(activity)
        }
    }

    /**
     * The status bar colour is always white for activities using this delegate.
     */
    override fun getStatusBarColor(): Int {
        return DisplayUtils.getColorCompat(activity, R.color.white)
    }

    private fun toast2ForceLogin() {
        // No relogin prompt is shown on the welcome screen.
        if (activity is WelcomeActivity) {
            return
        }
        if (hasTip.get()) {
            return
        }
        val title = activity.getString(R.string.alert)
        val message = activity.getString(R.string.login_again_tip)
        val confirmText = activity.getString(R.string.i_know)
        val mdialog = activity?.let {
            ErrorTipDialog(it, R.style.MyDialog).apply {
                this.title = title
                this.titleColor = R.color.account_text
                this.iconRes = 0
                this.message = message
                this.messageGravity = 1
                this.showConfirm = true
                this.showCancel = false
                this.confirmText = confirmText
                this.cancelText = null
                this.confirmColor = R.color.app_theme
                this.cancelColor = R.color.account_text
                showClose = false
                setCancelable(true)

            }
        }
        if (mdialog != null) {
            mdialog.listener = object : DialogListenerAdapter() {
                override fun onDismiss() {
                    // compareAndSet only clears a flag that is true, which lets the next relogin
                    // broadcast show a dialog again.
                    hasTip.compareAndSet(true, false)
                }

                override fun onButtonClick(dialog: Dialog?, type: Boolean) {
                    // For an activity implementing MarkerInterface, its onResume is called
                    // directly, and any exception from the cast or the call is ignored.
                    if (activity is MarkerInterface) {
                        try {
                            (activity as MainActivity?)!!.onResume()
                        } catch (e: Exception) {
                        }
                    }
                    // When type is true, NewAccountActivity starts with extra type=sign_in. When
                    // it is false, nothing happens beyond the MarkerInterface step.
                    if (type) {
                        try {
                            val i = Intent(activity, NewAccountActivity::class.java)
                            i.putExtra("type", "sign_in")
                            activity.startActivity(i)
                        } catch (e: Exception) {
                        }
                    }
                }
            }
            // Touches outside the dialog do not close it, although setCancelable(true) above still
            // lets the back key cancel it.
            mdialog.setCanceledOnTouchOutside(false)
            mdialog.show()
            // The flag is raised only after show(); the onDismiss listener above lowers it again.
            hasTip.set(true)
        }
    }

    override fun isDarkTheme(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        //重新登录
        BroadcastRegistry.register(
            "com.base.framework.message.event_tip_relogin",
            this::onReceive
        )
        BroadcastRegistry.register("com.base.framework.message.event_tip_account", this::onReceive)
    }
}
