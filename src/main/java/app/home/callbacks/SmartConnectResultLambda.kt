/*
 * Handles the result of a smart connect: the options, an auto flag, a timeout and an option hint.
 * If checkAdDisabled reports the attempt as canceled, nothing happens. Otherwise the timeout is
 * stored in ProxyCache's codeMap under "angry", and one System.nanoTime start time serves both
 * paths.
 */
package app.home.callbacks

import app.account.net.ProxyCache
import app.proxy.check.PingManager
import com.torbelia.proxy.fast.connect.HttpLoggerFilter
import unnamed.ConnectResultHandler
import com.torbelia.proxy.fast.connect.api.entity.ConnectInfo

/**
 * Handles the resource result of a smart connect: admin-chosen ips are pinged first,
 * otherwise the connection goes on with the given timeout.
 */
class SmartConnectResultLambda(val controller: ConnectPresenter): (List<ConnectInfo.OptionInfo>?, Boolean, Int, String?) -> Unit {
    override fun invoke(ips: List<ConnectInfo.OptionInfo>?, isAuto: Boolean, timeout: Int, optionHint: String?) {
        if (!controller.checkAdDisabled("requestSmart() received, but canceled!!!")) {
            val startNanos = System.nanoTime()
            ProxyCache.INSTANCE.codeMap.put("angry", timeout)
            // A false auto flag or a null list both lead to connectWhenReady with true and the
            // "SmartConnect" label.
            if (isAuto && ips != null) {
                HttpLoggerFilter.logKeyAction("AdminSmartChosen " + HttpLoggerFilter.joinOptionIps(ips.toMutableList()))
                // The handler gets 1 as its first argument, where the normal connect variant
                // passes 0, plus the start time, this lambda and the hint.
                PingManager.INSTANCE.startPing(ips, ConnectResultHandler(1, startNanos, this, optionHint))
            } else {
                controller.connectWhenReady(timeout, true, "SmartConnect", optionHint, startNanos)
            }
        }
    }
}
