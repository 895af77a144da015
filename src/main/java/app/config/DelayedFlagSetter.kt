package app.config

import ads.listener.AdUtils
import com.torbelia.proxy.fast.base.APP

/**
 * Waits two seconds, then sets the owner's needsLaunchCheck flag.
 */
internal class DelayedFlagSetter(private val owner: APP.ActivityLifecycleTracker) : suspend () -> Unit {
    override suspend fun invoke() {
        AdUtils.delay(2000)
        owner.needsLaunchCheck = true
    }
}
