/*
 * Builds one OkHttp client per server that routes through a local SOCKS endpoint, then starts one
 * probe request per test domain at the same time. Each request runs as its own coroutine in the
 * given raw scope. All of them share a single flag, so the result callback fires at most once per
 * server.
 */
package app.proxy.check

import app.config2.MainConfig
import app.net.intercept.LoggingInterceptor
import app.config3.ServerProfile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class ProxyProbeBatch(
    private val rawScope: CoroutineScope,
    val serverConfig: Pair<*, ServerProfile>,
    val controller: ProxyTestRunner,
    private val scope: CoroutineScope,
    private val domains: ArrayList<String>,
    val jobs: List<Job>
) {
    fun run() {
        val server = serverConfig.second
        val onResult = ConnectedCallback(this)
        // modes "D" and "C" expose the SOCKS proxy on the local port
        val port = if (server.proxyMode == "D" || server.proxyMode == "C") server.localPort else server.proxyPort
        // The same test delay, in seconds, bounds connect, read and write separately; for example,
        // a delay of 5 gives each phase 5 s.
        val timeout = MainConfig.instance.testDelay.toLong()
        val clientBuilder = OkHttpClient.Builder()
            .connectTimeout(timeout, TimeUnit.SECONDS)
            .readTimeout(timeout, TimeUnit.SECONDS)
            .writeTimeout(timeout, TimeUnit.SECONDS)
            .addInterceptor(LoggingInterceptor())
            .proxy(Proxy(Proxy.Type.SOCKS, InetSocketAddress("127.0.0.1", port)))

        val client = clientBuilder.build()
        // Every request of this batch shares this flag, and the first one to succeed flips it.
        val callOnce = AtomicBoolean(false)

        for (domain in domains) {
            val request = Request.Builder().url(domain).get().build()
            val call = client.newCall(request)
            rawScope.launch {
                ProxyProbeRequest(
                    call, domain, client, rawScope, callOnce, server, onResult, port
                ).run()
            }
        }
    }
}
