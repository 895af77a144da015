/*
 * Runs the promotion screen's countdown. Each run takes one second off a counter shared through a
 * Ref, shows what is left as hours, minutes and seconds, and reposts itself after 1000 ms on the
 * activity's handler. When the counter reaches zero the screen closes instead.
 */
package app.proxy.ui

import android.widget.TextView
import com.torbelia.proxy.fast.slide.PromotionActivity
import kotlin.jvm.internal.Ref
import vpn.fastvpn.freevpn.R

class PromotionCountdownTask(
    private val activity: PromotionActivity,
    private val remaining: Ref.LongRef
) : Runnable {
    /**
     * Seconds past the whole hour, carried from the minute step to the second step within one run.
     */
    private var remainingSeconds: Long = 0
    override fun run() {
        // A closed screen ends the chain, since nothing is reposted.
        if (activity.isFinishing || activity.isDestroyed) return
        // The decrement comes first, so the screen closes on the tick that reaches zero (at once
        // when the time is already up).
        remaining.element--
        if (remaining.element <= 0L) {
            // Clears every pending callback and message on that handler, not just this task.
            activity.handler.removeCallbacksAndMessages(null)
            activity.finish()
            return
        }
        // Example: 3725 left gives hours 1 shown as 01, remainder 125, minutes 2 as 02 and seconds
        // 5 as 05; hours of 100 or more print in full.
        val hours = remaining.element / 3600
        val minutes: Long
        val seconds: Long
        if (hours < 10) {
            activity.findViewById<TextView>(R.id.tv_hour).text = "0$hours"
        } else {
            activity.findViewById<TextView>(R.id.tv_hour).text = "$hours"
        }
        remainingSeconds = remaining.element % 3600
        minutes = remainingSeconds / 60
        if (minutes < 10) {
            activity.findViewById<TextView>(R.id.tv_minute).text = "0$minutes"
        } else {
            activity.findViewById<TextView>(R.id.tv_minute).text = "$minutes"
        }
        seconds = remainingSeconds % 60
        if (seconds < 10) {
            activity.findViewById<TextView>(R.id.tv_second).text = "0$seconds"
        } else {
            activity.findViewById<TextView>(R.id.tv_second).text = "$seconds"
        }
        activity.handler.postDelayed(this, 1000L)
    }
}
