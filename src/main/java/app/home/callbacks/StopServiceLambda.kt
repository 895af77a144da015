package app.home.callbacks

import com.torbelia.proxy.fast.home.ui.MainActivity
import com.proxy.core.bg.BaseService

/**
 * Marks the service as stopped and lets the controller's vpn part react to it.
 */
class StopServiceLambda(private val controller: ConnectPresenter, label: String): (ServiceScope) -> Unit {
    /**
     * The state is updated before the vpn controller resets its ad state.
     */
    override fun invoke(statePast: ServiceScope) {
        (statePast as MainActivity).onServiceState(BaseService.State.Stopped)
        controller.vpnController.reset()
    }
}
