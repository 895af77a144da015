package app.location.smart

import app.proxy.check.PingEntity
import kotlin.jvm.internal.Lambda

class ServerListCallback(val serverActivityRef: ServerListLoader) :
    Lambda<Unit>(1), Function1<List<PingEntity>, Unit> {
    /**
     * runOnUiThread posts the refresh to the main thread, or runs it at once if already there, so
     * views are updated on the UI thread.
     */
    override fun invoke(list: List<PingEntity>) {
        serverActivityRef.activity.runOnUiThread(
            ListRefreshTask(
                this,
                list
            )
        )
    }
}
