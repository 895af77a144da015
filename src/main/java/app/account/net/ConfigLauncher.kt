/*
 * Runs ConfigApplier.apply() in a coroutine on the given scope and returns immediately.
 */
package app.account.net

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ConfigLauncher(private val scope: CoroutineScope) {
    fun launch() {
        scope.launch { ConfigApplier.apply() }
    }
}
