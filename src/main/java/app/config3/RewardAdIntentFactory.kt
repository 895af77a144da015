/*
 * Builds a PendingIntent that brings the given activity forward with the ad-loading action,
 * passing p2 and p3 as the is_run_out and is_not_enough extras.
 */
package app.config3

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import kotlin.reflect.KClass

class RewardAdIntentFactory(private val activityClass: KClass<*>) :
    (Context, Boolean, Boolean) -> PendingIntent {
    override fun invoke(context: Context, p2: Boolean, p3: Boolean): PendingIntent {

        val intent = Intent(context, activityClass.java).apply {
            this.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            this.action = "fast.free.unblock.proxy.vpn.LOAD_AD"
            putExtra("is_run_out", p2)
            putExtra("is_not_enough", p3)
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means a matching earlier PendingIntent is reused
        // and its extras are replaced.
        return PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

    }

}
