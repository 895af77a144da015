/*
 * Once a server domain has been chosen, logs it and starts three independent GlobalScope
 * coroutines: a status refresh, a token refresh that holds this handler, and an A/B config fetch.
 */
package app.account.net

import app.config.ServerConfig
import app.util3.AppLogger
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DomainSelectedHandler(
        val callback: (Int) -> Unit
) : (Boolean) -> Unit {
    /**
     * The selected flag is never read, so all three tasks launch either way.
     */
    override fun invoke(selected: Boolean) {
        AppLogger.logDebug("HttpLoggerFilter", "-selected- ${ServerConfig.domain} --")
        GlobalScope.launch { StatusRefreshTask().execute() }
        GlobalScope.launch { RefreshTokenCoroutine(this@DomainSelectedHandler).run() }
        GlobalScope.launch { AbConfigFetcher().fetch() }
    }
}
