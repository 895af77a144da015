/*
 * Runs one of six drawer-menu actions on a MainActivity, chosen by the id given at construction;
 * target must be that MainActivity or the cast fails. Most ids open another screen with
 * startActivity. Id 2 instead waits for a result under request code 3, and id 3 opens the server
 * list and then logs an analytics event. Ids outside 0 to 5 throw NullPointerException.
 */
package unnamed

import android.content.Context
import android.content.Intent
import com.torbelia.proxy.fast.account.AccountInfoActivity
import com.torbelia.proxy.fast.account.ui.NewAccountActivity
import com.torbelia.proxy.fast.applock.GCheckActivity
import com.torbelia.proxy.fast.base.APP
import com.torbelia.proxy.fast.home.ui.MainActivity
import com.torbelia.proxy.fast.slide.AboutActivity
import com.torbelia.proxy.fast.slide.LanguageActivity
import com.torbelia.proxy.fast.slide.ProtocolActivity
import kotlin.jvm.internal.Lambda
import app.account.signin.AccountStore as AccountManager
import app.lock.util.GlobalPrefs as Prefs
import app.analytics.AnalyticsManager as EventTracker
import app.feedback.AppSettings as AppLockPrefs

// Merged menu actions of MainActivity; id picks the action.
class MainMenuAction(@JvmField val id: Int, @JvmField val target: Any?) : Lambda<Unit>(0), () -> Unit {

    override fun invoke() {
        when (id) {
            0 -> {
                // Nothing happens when the app is not in the foreground; otherwise both flags are
                // set to false, the app-lock key before the lock-check screen starts and IsFirst
                // after it.
                if (APP.getInstance().isInForeground) {
                    val lockPrefs = AppLockPrefs.getInstance()
                    lockPrefs.putBoolean(lockPrefs.firstApplockKey, false)
                    (target as MainActivity).startActivity(Intent(target, GCheckActivity::class.java))
                    Prefs.putBoolean("IsFirst", false)
                }
            }
            1 -> {
                // Signed-out users get the account screen with type sign_in; signed-in users get
                // the account info screen.
                if (!AccountManager.getInstance().hasLogined()) {
                    val context: Context = target as MainActivity
                    val intent = Intent(context, NewAccountActivity::class.java)
                    intent.putExtra("type", "sign_in")
                    context.startActivity(intent)
                } else {
                    (target as MainActivity).startActivity(Intent(target, AccountInfoActivity::class.java))
                }
            }
            2 -> {
                val intent = Intent(target as MainActivity, ProtocolActivity::class.java)
                target.startActivityForResult(intent, 3)
            }
            3 -> {
                (target as MainActivity).openServerList(true)
                EventTracker.getInstance().logEvent("fast_click_speedtest")
            }
            4 -> (target as MainActivity).startActivity(Intent(target, LanguageActivity::class.java))
            5 -> (target as MainActivity).startActivity(Intent(target, AboutActivity::class.java))
            else -> throw NullPointerException()
        }
    }
}
