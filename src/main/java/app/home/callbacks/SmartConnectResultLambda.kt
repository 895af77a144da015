package app.home.callbacks

import app.account.net.ProxyCache
import app.proxy.check.PingManager
import com.torbelia.proxy.fast.connect.HttpLoggerFilter
import unnamed.ConnectResultHandler

/**
 * Handles the resource result of a smart connect: admin-chosen ips are pinged first,
 * otherwise the connection goes on with the given timeout.
 */
class SmartConnectResultLambda(private val controller: ConnectController): (List<Any>?, Boolean, Int, String?) -> Unit {
    override fun invoke(ips: List<Any>?, isAuto: Boolean, timeout: Int, optionHint: String?) {
        if (!controller.showPendingAd("requestSmart() received, but canceled!!!")) {
            // One start stamp is taken here and passed to both the ping and connect paths.
            val currentTimeMillis = System.nanoTime()
            // The timeout is stored before either path runs, so both see it.
            ProxyCache.instance.params().put("angry", timeout)
            if (isAuto && ips != null) {
                HttpLoggerFilter.logKeyAction("AdminSmartChosen " + HttpLoggerFilter.joinOptionIps(ips))
                // Handler code 1 marks this as a smart connect; the normal path uses 0.
                PingManager.startPing(ips, ConnectResultHandler(1, currentTimeMillis, this, optionHint))
            } else {
                ConnectController.connectWhenReady(controller, timeout, true, "SmartConnect", optionHint, currentTimeMillis)
            }
        }
    }
}
