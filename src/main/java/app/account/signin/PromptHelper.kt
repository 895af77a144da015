package app.account.signin

import android.app.Activity

/**
 * The plan-change notice of ProfileNotifier for screens that change the user type themselves.
 */
object PromptHelper {
    /** True when moving to this user type changes the pro state; the notice is then due. */
    fun check(type: String): Boolean = ProfileNotifier.instance.markPending(type)

    /** Shows the due notice, if any, then runs the action. */
    fun show(activity: Activity, action: (() -> Unit)?) {
        ProfileNotifier.instance.showNoticeIfNeeded(activity) { action?.invoke() }
    }
}
