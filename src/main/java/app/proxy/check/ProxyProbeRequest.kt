/*
 * Performs one blocking HTTP request through the proxy and, if it succeeds and no sibling request
 * has reported yet, sends a delay record to the callback. Every outcome is logged, whether
 * success, HTTP failure or exception.
 */
package app.proxy.check

import app.config3.ServerProfile
import com.torbelia.proxy.fast.bridge.DataDelayBean
import kotlinx.coroutines.CoroutineScope
import okhttp3.Call
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class ProxyProbeRequest(
    private val call: Call,
    private val domain: String,
    private val client: OkHttpClient,
    private val scope: CoroutineScope,
    private val reported: AtomicBoolean,
    private val server: ServerProfile,
    private val onResult: (DataDelayBean) -> Unit,
    private val port: Int
) {
    fun run() {
        // Timing starts before execute, so the measured delay covers the proxy connect up to the
        // response headers; for example, 350,000,000 ns elapsed becomes 350 ms.
        val startTime = System.nanoTime()
        try {
            val response = call.execute()
            // only the first successful request reports its delay
            if (response.isSuccessful && reported.compareAndSet(false, true)) {
                val elapsedMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime)
                onResult(DataDelayBean().apply {
                    ssIp = server.host
                    usedTs = elapsedMs
                    model = server.proxyMode
                    ssDomain = server.domain
                    checkDomain = arrayListOf(domain)
                    selected = 1
                })
            }
            // The success flag is read before close so the log can still show it, and closing
            // releases the connection back to the client.
            val ok = response.isSuccessful
            response.close()
            PingManager.INSTANCE.logPing("proxy test ${server.proxyMode}  ${server.host} $port $ok $domain")
        } catch (e: Exception) {
            PingManager.INSTANCE.logPing("proxy test ${server.proxyMode} ${server.host} $port ${e.message}")
        }
    }
}
