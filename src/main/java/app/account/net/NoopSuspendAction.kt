/*
 * Suspend action taking a coroutine scope; its invoke does nothing.
 */
package app.account.net

import kotlinx.coroutines.CoroutineScope

internal class NoopSuspendAction {
    suspend operator fun invoke(scope: CoroutineScope) {
    }
}
