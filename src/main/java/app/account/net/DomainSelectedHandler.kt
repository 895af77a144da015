package app.account.net

import app.config.ServerConfig
import app.util3.AppLogger
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DomainSelectedHandler(
        val callback: ((Boolean) -> Unit)?
) : (Boolean) -> Unit {
    override fun invoke(selected: Boolean) {
        AppLogger.logDebug("HttpLoggerFilter", "-selected- ${ServerConfig.domain} --")
        GlobalScope.launch(block = StatusRefreshTask())
        GlobalScope.launch(block = RefreshTokenCoroutine(this))
        GlobalScope.launch(block = AbConfigFetcher())
    }
}
