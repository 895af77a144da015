/*
 * Calls the given controller's onConfigLoaded with the activity's selectedServer,
 * ProxyEnvironment's current connected state and the captured from label.
 */
package app.home.callbacks

import app.config3.ProxyEnvironment
import com.torbelia.proxy.fast.home.ui.MainActivity

/**
 * Connects the controller to the activity's selected server.
 */
class ConnectActionLambda(private val activity: MainActivity, private val from: String) : (ConnectPresenter) -> Unit {
    override fun invoke(controller: ConnectPresenter) {
        controller.onConfigLoaded(
            activity.selectedServer,
            ProxyEnvironment.instance.isConnected(),
            from,
        )
    }
}
