/*
 * Routes a boolean result to a server-list refresh chosen by index. Index 0 always refreshes
 * through the owner of the ServerLoadCallback and passes success as the middle flag. Any other
 * index refreshes only on success and calls onFailure otherwise.
 */
package unnamed

import com.torbelia.proxy.fast.location.ui.ServerActivity
import kotlin.jvm.internal.Lambda
import app.location.smart.ResetSpeedLambda as ServerLoadCallback

class ServerRefreshHandler(val index: Int, val receiver: Any) : Lambda<Unit>(1), (Boolean) -> Unit {

    override fun invoke(success: Boolean) {
        // refreshList(notify, isBackgroundRefresh, isSpeedTesting)
        when (index) {
            0 -> {
                (receiver as ServerLoadCallback).owner.refreshList(true, success, true)
                return
            }
            else -> {
                if (success) {
                    (receiver as ServerRetryCallback).activity.refreshList(false, true, false)
                } else {
                    (receiver as ServerRetryCallback).onFailure()
                }
                return
            }
        }
    }
}
