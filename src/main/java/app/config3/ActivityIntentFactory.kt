/*
 * Builds a PendingIntent that opens the given activity above its declared parent activities, which
 * NavUtils finds, so Back walks up that chain. If getActivities yields null, a single-activity
 * PendingIntent is returned instead.
 */
package app.config3

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.app.NavUtils
import kotlin.reflect.KClass

class ActivityIntentFactory(private val activityClass: KClass<*>) :
    (Context) -> PendingIntent {

    override fun invoke(context: Context): PendingIntent {

        val intent = Intent(context, activityClass.java)

        // Collect the parent activity chain ahead of the target intent
        val list = ArrayList<Intent>()
        val cn = ComponentName(context, activityClass.java)
        // i stays 0, so each parent goes to the front: target C with parent B and grandparent A
        // gives [A, B], then C is appended.
        var i = list.size
        try {
            var p = NavUtils.getParentActivityIntent(context, cn)
            while (p != null) {
                list.add(i, p)
                p = NavUtils.getParentActivityIntent(context, p.component ?: break)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            throw IllegalArgumentException(e)
        }

        list.add(intent)

        check(list.isNotEmpty()) { "No intents added to TaskStackBuilder; cannot getPendingIntent" }

        val intents: Array<Intent> = list.toTypedArray()
        // Only the root intent is copied and flagged, so the stack starts in a new, cleared task
        // over home.
        intents[0] = Intent(intents[0]).addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK
                    or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    or Intent.FLAG_ACTIVITY_TASK_ON_HOME
        )
        val p = PendingIntent.getActivities(
            /* context = */  context,
            /* requestCode = */ 110,
            /* intents = */  intents,
            /* flags = */    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            /* options = */  null
        )
        // The fallback uses request code 0 and its own action; !! throws if that is null too.
        return (p
            ?: kotlin.run {
                intent.action = "fast.free.unblock.proxy.vpn.notification"
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
            })!!
    }
}
