/*
 * Picks the API domain by probing every known domain in parallel for a fixed time and keeping the
 * ones that answered. Alongside this, an anonymous sign-in queues a query whose string result is
 * saved as "forbid". After the wait the probes are cancelled and the winner becomes
 * ServerConfig.domain and the basis of ProxyConfig.DEFAULT. The selecting flag is then cleared and
 * onComplete learns whether any domain answered.
 */
package app.account.net

import app.feedback.AppSettings
import app.config.ServerConfig
import app.config2.MainConfig
import app.auth.AnonymousAuth
import app.auth.FirestoreQueryTask
import app.auth.QueryResultHandler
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
        val checkPath = ServerConfig.instance.adminCheckPath()
        val domains = RequestHeaders.loadDomains()

        // Vector's methods are synchronized, letting concurrent probes append; entries land in the
        // order the probes succeeded, so index 0 is the fastest.
        val reachable = Vector<String>()
        val jobs = ArrayList<Job>()

        // Queue a query of the "forbid" operation config
        val configClient = AnonymousAuth()
        val forbidAction: (Any?) -> Unit = { value -> (value as? String)?.let { MainConfig.getInstance().putString("forbid", it) } }
        val forbidQuery = FirestoreQueryTask(configClient, "OPERATIONCONF", "forbid", forbidAction)
        configClient.signInAnonymously(QueryResultHandler(forbidQuery, forbidAction))

        for (domain in domains) {
            jobs.add(scope.launch(Dispatchers.IO) {
                val isIpAddress: Boolean = RequestHeaders.isIpAddress(domain)


                val success = ProxyConfig(true, isIpAddress, false)
                    .get("https://$domain/${ServerConfig.basePath}/v1/$checkPath", RequestHeaders.mergeHeaders())
                    .isSuccessful
                if (success) {
                    reachable.add(domain)
                }
            })
        }

        // The full timeout always elapses, even when every probe finished earlier.
        delay(timeoutMillis)

        for (job in jobs) {
            job.cancel()
        }

        if (reachable.isNotEmpty()) {
            // With more than three reachable domains, prefer the first non-IP one among the first five
            var winner: String = reachable[0]
            if (reachable.size > 3) {
                for (i in 0 until minOf(5, reachable.size)) {
                    if (!RequestHeaders.isIpAddress(reachable[i])) {
                        winner = reachable[i]
                        break
                    }
                }
            }
            ServerConfig.domain = winner

            val settings = AppSettings.getInstance()
            settings.putString(settings.lastAvailableDomainKey, winner)
            val isIpAddress: Boolean = RequestHeaders.isIpAddress(ServerConfig.domain)


            // The default client is rebuilt to match whether the winner is an IP, with the same
            // arguments the probe used.
            ProxyConfig.DEFAULT = ProxyConfig(true, isIpAddress, false)
        }

        RequestHeaders.selecting.set(false)

        onComplete.invoke(reachable.isNotEmpty())
    }
}
