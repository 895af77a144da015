/*
 * Reads the owner's forceRefresh flag and runs ParseIpAction with it on a new plain thread, not on
 * the coroutine scope it is given.
 */
package app.account.net

import kotlinx.coroutines.CoroutineScope
import kotlin.concurrent.thread

internal class StatusReporter(private val owner: TimedLaunchAction) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val forceRefresh = owner.forceRefresh
        thread(block = ParseIpAction(forceRefresh))
    }
}
