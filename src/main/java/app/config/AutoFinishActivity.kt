package app.config

import ads.listener.AdUtils
import android.app.Activity

internal class AutoFinishActivity(private val activity: Activity) : suspend () -> Unit {
    override suspend fun invoke() {
        AdUtils.delay(2000)
        // After the two-second wait, finishes only if not already finishing or destroyed.
        if (!activity.isFinishing && !activity.isDestroyed) {
            activity.finish()
            val message = "AutoFinish $activity"
        }
    }
}
