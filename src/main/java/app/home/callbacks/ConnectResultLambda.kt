/*
 * Handles the result of a normal connect: the options, an auto flag, a timeout and an option hint.
 * If checkAdDisabled reports the attempt as canceled, nothing happens. Otherwise the timeout is
 * stored in ProxyCache's codeMap under "angry", and one System.nanoTime start time is taken for
 * either path.
 */
package app.home.callbacks

import app.account.net.ProxyCache
import app.proxy.check.PingManager
import com.torbelia.proxy.fast.connect.HttpLoggerFilter
import unnamed.ConnectResultHandler
import com.torbelia.proxy.fast.connect.api.entity.ConnectInfo

/**
 * Handles the resource result of a normal connect: admin-chosen ips are pinged first,
 * otherwise the connection goes on with the given timeout.
 */
class ConnectResultLambda(val controller: ConnectPresenter): (List<ConnectInfo.OptionInfo>?, Boolean, Int, String?) -> Unit {
    override fun invoke(ips: List<ConnectInfo.OptionInfo>?, isAuto: Boolean, timeout: Int, optionHint: String?) {
        if (!controller.checkAdDisabled("Get resource, but canceled!!!")) {
            val startNanos = System.nanoTime()
            ProxyCache.INSTANCE.codeMap.put("angry", timeout)
            // A false auto flag or a null list both lead to connectWhenReady with false and the
            // "Connect" label.
            if (isAuto && ips != null) {
                HttpLoggerFilter.logKeyAction("AdminChosen " + HttpLoggerFilter.joinOptionIps(ips.toMutableList()))
                // The handler gets 0 as its first argument, where the smart connect variant passes
                // 1, plus the start time, this lambda and the hint.
                PingManager.INSTANCE.startPing(ips, ConnectResultHandler(0, startNanos, this, optionHint))
            } else {
                controller.connectWhenReady(timeout, false, "Connect", optionHint, startNanos)
            }
        }
    }
}
