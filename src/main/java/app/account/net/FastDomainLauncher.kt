/*
 * Probes every candidate domain in parallel. Once all probes have finished, it may record the
 * first reachable domain as the active server domain, and it rebuilds the default ProxyConfig
 * around the current domain. Each probe runs in its own IO coroutine on the caller's scope, adds
 * successes to a shared Vector and bumps a shared AtomicInteger. Whichever probe brings the count
 * up to the domain total performs the final step. requireProbe goes into every probe config and,
 * when true, leaves the stored domain untouched.
 */
package app.account.net

import app.config.ServerConfig
import app.feedback.AppSettings
import app.analytics.AnalyticsManager
import app.util3.AppLogger
import app.util2.Just
import app.util2.Nothing
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.UUID
import java.util.Vector
import java.util.concurrent.atomic.AtomicInteger

class FastDomainLauncher(
        private val requireProbe: Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Only failures in loading the path and domains are caught here, because exceptions inside
        // the launched probes belong to their own coroutines.
        try {
            val basePath: String = ServerConfig.instance.adminCheckPath()
            val fastDomains = RequestHeaders.loadDomains()
            val availableDomains = Vector<String>()
            val completedCount = AtomicInteger()
            val sessionId = UUID.randomUUID().toString()
            // Every domain is probed in parallel; the last finished probe applies the result
            for (domain in fastDomains) {
                scope.launch(Dispatchers.IO) {
                    val baseUrl = "https://$domain/${ServerConfig.basePath}/v1/$basePath"
                    val custom = ProxyConfig(
                        true,
                        RequestHeaders.isIpAddress(domain),
                        requireProbe
                    )
                    // Only a successful HTTP response counts. Domains are added in completion
                    // order, so availableDomains.first() is the first probe to succeed, not the
                    // first domain in the list.
                    if (custom.get(baseUrl, null).isSuccessful) {
                        availableDomains.add(domain)
                        AnalyticsManager.getInstance().logEventWithParam("fast_admin_success","domain" ,domain)
                        // The Just/Nothing value only decides whether the failure event is logged
                        // and is then discarded.
                        Just(Unit)
                    } else {
                        Nothing.INSTANCE
                    }.apply {
                        if (this is Nothing) {
                            AnalyticsManager.getInstance().logEventWithParam("fast_admin_fail", "domain", domain)
                        }
                    }
                    // incrementAndGet lets exactly one coroutine see the total, e.g. with 3
                    // domains only the third probe to finish runs this block. With an empty domain
                    // list no probe is launched, so this block never runs.
                    if (completedCount.incrementAndGet() == fastDomains.size) {
                        if (!requireProbe) {
                            if (availableDomains.isNotEmpty()) {
                                ServerConfig.domain = availableDomains.first()
                                val settings = AppSettings.getInstance()
                                settings.putString(settings.lastAvailableDomainKey, availableDomains.first())
                            } else {
                                val settings = AppSettings.getInstance()
                                // With no reachable domain, the saved last-available domain is
                                // cleared to null, while ServerConfig.domain keeps its previous
                                // value.
                                settings.putString(settings.lastAvailableDomainKey, null)
                            }
                        }
                        AppLogger.logDebug("HttpLoggerFilter", "-done- ${ServerConfig.domain} --")
                        // Rebuilt even when requireProbe is true, using whatever domain is
                        // current, with probing turned off.
                        ProxyConfig.DEFAULT = ProxyConfig(
                            true,
                            RequestHeaders.isIpAddress(ServerConfig.domain),
                            false
                        )
                        RequestHeaders.initialized.set(false)
                    }
                }
            }
        } catch (e: Exception) {
        }
    }
}
