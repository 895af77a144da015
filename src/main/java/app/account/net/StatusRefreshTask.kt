/*
 * Launches ConfigLauncher in GlobalScope, passing it the new coroutine's scope.
 */
package app.account.net

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class StatusRefreshTask {

    fun execute() {
        GlobalScope.launch {
            ConfigLauncher(this).launch()
        }
    }
}
