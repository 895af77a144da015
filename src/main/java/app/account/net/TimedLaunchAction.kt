package app.account.net

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class TimedLaunchAction(
    private val enabled: Boolean,
    private val delayMillis: Long
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        scope.launch { AccountApi.launchUsage() }
        scope.launch { AccountApi.launchSwitch(enabled) }
        // Starts both launches, then waits 100 ms less than delayMillis. A delayMillis of 100 or
        // less does not wait at all.
        delay(delayMillis - 100)
        synchronized(AccountApi.lock) {
            AccountApi.clearLoginState(null, null)
        }
    }
}
