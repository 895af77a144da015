/*
 * Suspends for two seconds, then finishes the activity unless it is already finishing or
 * destroyed.
 */
package app.config

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import android.app.Activity

internal class AutoFinishActivity(private val activity: Activity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(2000)
        // The activity may have been closed during the delay, so this check skips a second finish.
        if (!activity.isFinishing && !activity.isDestroyed) {
            activity.finish()
            val message = "AutoFinish $activity"
        }
    }
}
