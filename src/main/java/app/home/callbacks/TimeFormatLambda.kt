/*
 * Splits a millisecond duration into hours, minutes and seconds and passes them to
 * FormatTimeLambda for the receiver, which must be a MainActivity or the cast throws.
 */
package app.home.callbacks

import com.torbelia.proxy.fast.home.ui.MainActivity
import kotlin.jvm.internal.Lambda

class TimeFormatLambda(val timeMillis: Long) : Lambda<Unit>(1),
    Function1<ServiceScope, Unit> {
    override fun invoke(receiver: ServiceScope) {
        val activity = receiver as MainActivity
        val timeMillis = this.timeMillis
        // Example: 3725000 ms gives 3725 s, so 1 h, 2 min and 5 s; the division drops leftover
        // milliseconds.
        val second = (timeMillis / 1000).toInt()
        FormatTimeLambda(activity).invoke(second / 3600, second % 3600 / 60, second % 3600 % 60)
    }
}
