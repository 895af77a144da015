package app.account.signin

import android.app.Activity
import app.dialog.DialogListenerAdapter
import app.dialog.ErrorTipDialog
import vpn.fastvpn.freevpn.R

/**
 * Applies the user type that the server reports and remembers when the pro state changed, so that
 * a notice about the new plan can be shown once on the next screen that asks for it.
 */
class ProfileNotifier {
    /** The user type whose notice is still due, or null when there is none. */
    @Volatile
    var pendingType: String? = null

    /**
     * Stores the type ("purchase" and "charge" are pro, anything else is free) and returns true
     * when the pro state changed.
     */
    fun updateUserType(type: String?): Boolean {
        val newType = if (type.isNullOrEmpty()) "free" else type
        val changed = markPending(newType)
        AccountStore.getInstance().setUserType(newType)
        return changed
    }

    /**
     * Returns true when moving to this type would change the stored pro state; the notice for it is
     * then due.
     */
    fun markPending(type: String): Boolean {
        val changed = isProType(type) != AccountStore.getInstance().isPro()
        if (changed) {
            pendingType = type
        }
        return changed
    }

    /**
     * Shows the due notice, if any, and calls back once it is closed with true; with no notice due
     * the callback runs at once with false.
     */
    fun showNoticeIfNeeded(activity: Activity, callback: ((Boolean) -> Unit)?) {
        val type = pendingType
        if (type == null || activity.isFinishing || activity.isDestroyed) {
            callback?.invoke(false)
            return
        }
        pendingType = null
        val pro = isProType(type)
        ErrorTipDialog(activity, R.style.MyDialog).apply {
            title = activity.getString(if (pro) R.string.profile_pro_title else R.string.profile_free_title)
            titleColor = R.color.account_text
            iconRes = 0
            message = activity.getString(if (pro) R.string.profile_pro_tip else R.string.profile_free_tip)
            messageGravity = 1
            showConfirm = true
            showCancel = false
            confirmText = activity.getString(R.string.ok)
            confirmColor = R.color.app_theme
            cancelText = null
            cancelColor = R.color.account_text
            showClose = false
            cancelOnTouchOutside = true
            listener = object : DialogListenerAdapter() {
                override fun onDismiss() {
                    callback?.invoke(true)
                }
            }
            setCanceledOnTouchOutside(true)
        }.show()
    }

    companion object {
        @JvmStatic
        val instance: ProfileNotifier by lazy { ProfileNotifier() }

        fun updateUserType(type: String?): Boolean = instance.updateUserType(type)

        fun isProType(type: String?): Boolean = type == "purchase" || type == "charge"
    }
}
