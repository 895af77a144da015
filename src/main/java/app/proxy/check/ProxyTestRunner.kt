/*
 * Runs a timed proxy test: it reads up to two test URLs from stored settings, launches one probe
 * batch per server on the IO dispatcher, waits for the test delay and then cancels every batch. If
 * the checker is not running by then, it records a delay entry with no timing for each server and
 * runs the finish task on the main thread.
 */
package app.proxy.check

import app.config2.MainConfig
import app.config3.LogStore
import app.config3.ServerProfile
import com.torbelia.proxy.fast.bridge.DataDelayBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray

class ProxyTestRunner(
    val checker: PingTask,
    private val serverConfigs: List<Pair<*, ServerProfile>>
) {
    suspend fun run(scope: CoroutineScope) {
        val domains = ArrayList<String>()
        val allJobs = ArrayList<Job>()

        try {
            // A missing value fails the non-null assertion and malformed JSON throws, and both
            // land in the catch, which falls back to the single default URL.
            val arr = JSONArray(LogStore.getSharedInstance().getStringProperty("proxy_test_domain", "[\"https://connection.proxy-check.example/version\"]")!!)
            // at most two test domains are used
            for (i in 0 until arr.length()) {
                if (domains.size < 2) {
                    (arr.get(i) as? String)?.let { domains.add(it) }
                }
            }
        } catch (e: Exception) {
            domains.clear()
            domains.add("https://connection.proxy-check.example/version")
        }

        for (serverConf in serverConfigs) {
            val job = scope.launch(Dispatchers.IO) {
                ProxyProbeBatch(
                    this, serverConf, this@ProxyTestRunner, scope, domains, allJobs
                ).run()
            }
            allJobs.add(job)
        }

        delay(MainConfig.instance.testDelay.toLong() * 1000L)
        PingManager.INSTANCE.logPing("超出测试时间,取消并关闭通道,成功?: ${checker.running.get()}")

        if (!checker.running.get()) {
            for ((_, server) in serverConfigs) {
                val delayBean = DataDelayBean().apply {
                    ssIp = server.host
                    model = server.proxyMode
                    ssDomain = server.domain
                    checkDomain = domains
                    selected = 1
                }
                checker.dataDelay.add(delayBean)
            }
            withContext(Dispatchers.Main) {
                TestFinishTask(this@ProxyTestRunner).run()
            }
        }

        // Cancelling a batch job also cancels the request coroutines launched inside it, since
        // they are its children.
        allJobs.forEach { it.cancel() }
    }
}
