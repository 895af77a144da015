/*
 * Expands each pinged entry into one ServerProfile per queued option, then either skips the test
 * on unsupported CPUs or runs the connectivity test. The test runs in a Default-dispatcher
 * coroutine stored in the StartupChecker's job. MppInitCallback carries the same pairs the profile
 * list was built from. It is passed to ProxyStartCoroutine, and on failure to runChecks.
 */
package app.proxy.check

import android.os.Build
import app.account.net.ProxyCache
import app.config2.ProfileConfig
import app.config3.ServerProfile
import app.service.ProxyStartCoroutine
import app.service.StartupChecker
import com.torbelia.proxy.fast.connect.api.entity.ConnectInfo.OptionInfo
import com.proxy.core.bg.VpnService
import com.proxy.core.utils.printLog
import java.net.BindException
import java.net.UnknownHostException
import java.util.ArrayList
import java.util.concurrent.CancellationException
import kotlin.Pair
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

/** Builds the ServerProfile list from the ping results and starts the connectivity test. */
class ProfileTestTask(val testState: PingTask) {
    fun run() {
        PingManager.INSTANCE.logPing("二阶段测速ip个数 -> ${testState.icmpList.size}")
        // Falls back to a fixed URL when the configured domain is empty. Only mode C uses this
        // value, after its scheme is stripped.
        val base = ProfileConfig.getInstance().getModecDomain().ifEmpty { "https://wikipedia.org" }

        // Ports increase across all options of all entries. With two entries of three options
        // each, proxy ports run 1080..1085 and local ports run 12780..12785.
        var proxyPort = 1080
        var localPort = 12780
        val sspairs = ArrayList<Pair<OptionInfo, ServerProfile>>()
        testState.icmpList.forEach { cdn ->
            cdn.queues.forEach { option ->
                val profileToAdd = ServerProfile().apply {
                    countryCode = cdn.countryCode
                    cityName = cdn.cityName
                    host = cdn.ip
                    proxyMode = option.model
                    method = option.method
                    remotePort = option.remotePort
                    password = option.ticket
                    extra = option.path
                    this.proxyPort = proxyPort++
                    this.localPort = localPort++
                    when (option.model) {
                        "D" -> domain = cdn.domain ?: ""
                        "C" -> domain = base
                            .replace("http://", "").replace("https://", "")
                        else -> domain = ""
                    }
                }
                sspairs.add(cdn to profileToAdd)
            }
        }
        val supportedAbis = Build.SUPPORTED_ABIS.contentToString()
        // 非 arm64/x86 架构的设备不做连通测速，直接使用第一个节点
        if (sspairs.isNotEmpty() && !supportedAbis.contains("arm64") && !supportedAbis.contains("x86")) {
            ProxyCache.codeMap.put("forty", -2) // 当队列长度为-2时，表示CPU不符合限制
            ProxyCache.codeMap.put("jot", -2)
            ProxyCache.codeMap.put("chisel", 2)
            ProfileConfig.getInstance().putInt("conn_random", 2)
            // Reports the first pair with code 0 directly, so no test runs.
            testState.result.invoke(testState, sspairs[0], 0, testState.dataDelay)
            return
        } else {
            ProxyCache.codeMap.put("forty", sspairs.size)
        }

        // The profiles keep the same order as sspairs.
        val profiles = ArrayList<ServerProfile>()
        for (pair in sspairs) {
            profiles.add(pair.second)
        }
        testState.settings = StartupChecker()
        PingManager.INSTANCE.logPing("startTest mode->" + testState.mode + "  size->" + sspairs.size)
        val checker = testState.settings
        if (checker != null) {
            val established = MppInitCallback(testState, sspairs)
            checker.job = GlobalScope.launch(Dispatchers.Default) {
                try {
                    ProxyStartCoroutine(checker, profiles, established).run()
                } catch (e: CancellationException) {
                } catch (e: UnknownHostException) {
                    // If the test fails, runChecks is still given the callback so a result is
                    // produced.
                    checker.runChecks(established)
                } catch (e: Throwable) {
                    // Bind failures and NullConnectionException are not logged. Every failure
                    // other than cancellation still calls runChecks with the callback.
                    if (e !is BindException && e !is VpnService.NullConnectionException) {
                        printLog(e)
                    }
                    checker.runChecks(established)
                } finally {
                    // Clears the job whether the run finished, failed or was cancelled.
                    checker.job = null
                }
            }
        }
    }
}
