/*
 * Finishes a connect attempt once a server search reports back with a nullable option/profile pair
 * and a numeric code. Each kind returns early when the presenter's checkAdDisabled() is true, then
 * logs a closing ping marker. With no pair it hands the code, the reason and the start time to
 * connectWhenReady(). With a pair it writes the profile to ProxyEnvironment, records the elapsed
 * time with the mode read back from there, and either starts the VPN for a premium MainActivity or
 * calls syncConnectionStatus(true). Any kind other than 0 or 1 throws NullPointerException.
 */
package unnamed

import app.config3.ProxyEnvironment
import app.config3.ServerProfile
import app.home.callbacks.ConnectPresenter
import app.home.callbacks.ConnectResultLambda
import app.home.callbacks.SmartConnectResultLambda
import app.proxy.check.PingManager
import app.account.net.ProxyCache
import com.torbelia.proxy.fast.connect.api.entity.ConnectInfo
import com.torbelia.proxy.fast.home.ui.MainActivity
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Lambda

/**
 * 连接结果回调处理器，参数为 (pair, code)
 *
 * **case 0** -- 普通连接（owner 为 ConnectResultLambda）
 * - pair 为 null 时交给 connectWhenReady(..., false, "Connect", ...)
 * - 否则写入 ServerProfile、记录耗时，premium 时直接启动，否则 scheduleUpdate
 *
 * **case 1** -- 智能连接（owner 为 SmartConnectResultLambda）
 * - 同 case 0，但使用 "SmartConnect"，并额外以选中的 OptionInfo 更新状态
 */
class ConnectResultHandler(
    private val kind: Int,
    private val startTimeNanos: Long,
    private val owner: Any,
    private val reason: Any?
) : Lambda<Unit>(2), (Any?, Any?) -> Unit {

    /**
     * o2 must be a non-null Number; it is cast before the cancel check, so a bad code throws even
     * for an abandoned attempt.
     */
    override fun invoke(o1: Any?, o2: Any?) {
        when (kind) {
            0 -> {
                // The generic cast checks only that o1 is a Pair or null; wrong element types
                // surface only where pair.first or pair.second is used.
                @Suppress("UNCHECKED_CAST")
                val pair = o1 as Pair<ConnectInfo.OptionInfo, ServerProfile>?
                val _duration = (o2 as Number).toInt()
                val presenter = (owner as ConnectResultLambda).controller

                // A true result ends the call before the ping log, profile write or any state
                // change.
                if (presenter.checkAdDisabled("syncToGetBestAccount() received, but canceled!!!")) {
                    return Unit
                }

                PingManager.INSTANCE.logPing("*************End***************\n")

                if (pair == null) {
                    // false marks a plain connect; reason is cast to String?, so a non-string
                    // reason throws here.
                    presenter.connectWhenReady(_duration, false, "Connect", reason as String?, startTimeNanos)
                } else {
                    val featureController = ProxyEnvironment.instance

                    // 1. write profile to ProxyEnvironment
                    val profile = pair.second
                    // The mode name below is read back from ProxyEnvironment rather than taken
                    // from pair.second, so this write has to come first.
                    featureController.writeProfile(profile)

                    // 2. calculate elapsed time
                    val _pe = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTimeNanos)

                    // 3. read the current profile back
                    val proxyCache = ProxyCache.INSTANCE
                    // Elapsed time from step 2 is whole milliseconds with the rest truncated, e.g.
                    // 1,234,567,890 ns gives 1234; a null profile read back gives an empty mode
                    // name.
                    val _pe2 = featureController.readProfile()

                    // 4. compute proxy mode name
                    val modeName = _pe2?.proxyMode ?: ""

                    // 5. record usage
                    proxyCache.launchUsage(modeName, _pe, false)

                    // 6. start VPN service directly for premium, else schedule an update
                    if ((presenter.view as MainActivity).isPremium) {
                        // presenter.view must be a MainActivity or this cast throws; a premium
                        // user gets the VPN started and the CONNECTED state at once.
                        featureController.startVpnService()
                        presenter.updateState(ConnectState.CONNECTED)
                    } else {
                        // Non-premium users get no VPN start and no CONNECTED state from this
                        // handler, only the status sync.
                        presenter.syncConnectionStatus(true)
                    }
                }
                return Unit
            }
            // Kind 1 mirrors kind 0 except that owner must be a SmartConnectResultLambda,
            // connectWhenReady gets true and "SmartConnect", and the chosen OptionInfo is pushed
            // as a ConnectOptionAction.
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val pair = o1 as Pair<ConnectInfo.OptionInfo, ServerProfile>?
                val _duration2 = (o2 as Number).toInt()
                val presenter = (owner as SmartConnectResultLambda).controller

                if (presenter.checkAdDisabled("syncToGetBestAccount() received, but canceled!!!")) {
                    return Unit
                }

                PingManager.INSTANCE.logPing("*************End***************\n")

                if (pair == null) {
                    presenter.connectWhenReady(_duration2, true, "SmartConnect", reason as String?, startTimeNanos)
                } else {
                    val featureController = ProxyEnvironment.instance

                    // 1. write profile to ProxyEnvironment
                    val profile = pair.second
                    featureController.writeProfile(profile)

                    // 2. update state with the selected option
                    val optionInfo = pair.first
                    // Unlike kind 0, this state update runs before the elapsed time is measured,
                    // so the recorded time includes it.
                    presenter.updateState(ConnectOptionAction(1, optionInfo))

                    // 3. calculate elapsed time
                    val _pe2 = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTimeNanos)

                    // 4. compute proxy mode name
                    val proxyCache = ProxyCache.INSTANCE
                    // Same empty-string fallback as kind 0 when no profile is read back.
                    val modeName = featureController.readProfile()?.proxyMode ?: ""

                    // 5. record usage
                    proxyCache.launchUsage(modeName, _pe2, false)

                    // 6. start VPN service directly for premium, else schedule an update
                    if ((presenter.view as MainActivity).isPremium) {
                        featureController.startVpnService()
                        presenter.updateState(ConnectState.CONNECTED)
                    } else {
                        presenter.syncConnectionStatus(true)
                    }
                }
                return Unit
            }
            else -> throw NullPointerException()
        }
    }
}
