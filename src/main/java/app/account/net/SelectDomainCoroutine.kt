package app.account.net

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.Vector

/**
 * Checks which domains are reachable within the timeout and stores the preferred one.
 */
class SelectDomainCoroutine(
        private val timeoutMillis: Long,
        private val onComplete: (Boolean) -> Unit
) {
    suspend fun run(scope: CoroutineScope) {
        val checkPath = ServerConfig.getInstance().adminCheckPath()
        val domains = RequestHeaders.getInstance().fetchFastDomains()

        val reachable = Vector<String>()
        val jobs = ArrayList<Job>()

        // Queue a query of the "forbid" operation config
        val configClient = RemoteConfigClient()
        val forbidAction = ForbidConfigAction(0, null)
        val forbidQuery = RemoteConfigQuery(configClient, "OPERATIONCONF", "forbid", forbidAction)
        configClient.enqueue(RemoteConfigTask(forbidQuery, forbidAction))

        for (domain in domains) {
            jobs.add(scope.launch(Dispatchers.IO) {
                val isIpAddress: Boolean = RequestHeaders.getInstance().isIpAddress(domain)


                val success = ProxyConfig(true, isIpAddress, false)
                    .get("https://$domain/${ServerConfig.getBasePath()}/v1/$checkPath", RequestHeaders.getInstance().buildCommonHeaders())
                    .isSuccessful
                if (success) {
                    reachable.add(domain)
                }
            })
        }

        delay(timeoutMillis)

        for (job in jobs) {
            job.cancel()
        }

        if (reachable.isNotEmpty()) {
            // With more than three reachable domains, prefer the first non-IP one among the first five
            var winner: String = reachable[0]
            if (reachable.size > 3) {
                for (i in 0 until minOf(5, reachable.size)) {
                    if (!RequestHeaders.getInstance().isIpAddress(reachable[i])) {
                        winner = reachable[i]
                        break
                    }
                }
            }
            ServerConfig.setDomain(winner)

            val settings = AppSettings.getInstance()
            settings.setString(settings.lastAvailableDomainKey, winner)
            val isIpAddress: Boolean = RequestHeaders.getInstance().isIpAddress(ServerConfig.getDomain())


            ProxyConfig.setDefault(ProxyConfig(true, isIpAddress))
        }

        RequestHeaders.selectingDomain.set(false)

        onComplete.invoke(reachable.isNotEmpty())
    }
}
