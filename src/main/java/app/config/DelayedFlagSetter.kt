/*
 * After a two-second suspend delay, sets the given lifecycle tracker's needsLaunchCheck flag to
 * true.
 */
package app.config

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import com.torbelia.proxy.fast.base.APP

internal class DelayedFlagSetter(private val owner: APP.ActivityLifecycleTracker) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // If the coroutine is cancelled during the delay, the flag is never set.
        delay(2000)
        owner.needsLaunchCheck = true
    }
}
