/*
 * Launches StatusReporter and IpInfoFetcher as child coroutines, waits, then calls
 * receiveInfo(null, null) under RequestHeaders.lock.
 */
package app.account.net

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class TimedLaunchAction(
    val forceRefresh: Boolean,
    private val delayMillis: Long
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        scope.launch { StatusReporter(this@TimedLaunchAction).invoke(this) }
        scope.launch { IpInfoFetcher(this@TimedLaunchAction).invoke(this) }
        // The launches do not block this wait; a delayMillis of 3000 waits 2900 ms.
        delay(delayMillis - 100)
        synchronized(RequestHeaders.lock) {
            RequestHeaders.receiveInfo(null, null)
        }
    }
}
