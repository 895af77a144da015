package unnamed

import com.torbelia.proxy.fast.location.ui.ServerActivity
import kotlin.jvm.internal.Lambda
import lib.vpn.app.base.location.server.ServerLoadCallback

class ServerRefreshHandler(val index: Int, val receiver: Any) : Lambda<Unit>(1), (Boolean) -> Unit {

    override fun invoke(success: Boolean) {
        // the trailing argument is the mask of parameters that keep their default values
        when (index) {
            0 -> {
                // Index 0 passes the callback's success flag through as the third argument.
                ServerActivity.refreshServers((receiver as ServerLoadCallback).owner.`this$0`, false, success, true, 1)
                return
            }
            else -> {
                // On retry, success refreshes with fixed flags; failure skips the refresh and goes
                // to the wrapped callback's onFailure.
                if (success) {
                    ServerActivity.refreshServers((receiver as ServerRetryCallback).`this$0`, false, true, false, 4)
                } else {
                    (receiver as ServerRetryCallback).`val$c`.onFailure()
                }
                return
            }
        }
    }
}
