package app.home.callbacks

import ads.listener.AdUtils
import com.proxy.core.bg.BaseService

/**
 * Marks the service as stopped and lets the controller's vpn part react to it.
 */
class StopServiceLambda(private val controller: ConnectController, label: String): (ServiceScope) -> Unit {
    /**
     * The state is updated before the vpn controller is told, so onStopped sees Stopped.
     */
    override fun invoke(statePast: ServiceScope) {
        AdUtils.updateState(statePast, BaseService.State.Stopped)
        controller.vpnController.onStopped()
    }
}
