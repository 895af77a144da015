package app.home.callbacks

import app.account.net.ProxyCache
import app.proxy.check.PingManager
import com.torbelia.proxy.fast.connect.HttpLoggerFilter
import unnamed.ConnectResultHandler

/**
 * Handles the resource result of a normal connect: admin-chosen ips are pinged first,
 * otherwise the connection goes on with the given timeout.
 */
class ConnectResultLambda(private val controller: ConnectController): (List<Any>?, Boolean, Int, String?) -> Unit {
    override fun invoke(ips: List<Any>?, isAuto: Boolean, timeout: Int, optionHint: String?) {
        if (!controller.showPendingAd("Get resource, but canceled!!!")) {
            // One start stamp is taken here and passed to both the ping and connect paths.
            val currentTimeMillis = System.nanoTime()
            // The timeout is stored before either path runs, so both see it.
            ProxyCache.instance.params().put("angry", timeout)
            if (isAuto && ips != null) {
                HttpLoggerFilter.logKeyAction("AdminChosen " + HttpLoggerFilter.joinOptionIps(ips))
                // Handler code 0 marks this as a normal connect; the smart path uses 1.
                PingManager.startPing(ips, ConnectResultHandler(0, currentTimeMillis, this, optionHint))
            } else {
                ConnectController.connectWhenReady(controller, timeout, false, "Connect", optionHint, currentTimeMillis)
            }
        }
    }
}
