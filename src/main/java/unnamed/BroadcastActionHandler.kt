/*
 * Routes a received broadcast to one of two receivers chosen by id: id 0 drives the ProxyService
 * runner according to the action, id 1 forwards the action string to a StateListener, and any
 * other id throws NullPointerException.
 */
package unnamed

import android.content.Context
import android.content.Intent
import kotlin.jvm.internal.Lambda
import app.service.ProxyService
import app.service.StateListener

// Merged broadcast handlers; id picks the receiver.
class BroadcastActionHandler(@JvmField val id: Int, @JvmField val handle: Any?) : Lambda<Unit>(2), (Context, Intent) -> Unit {

    override fun invoke(context: Context, intent: Intent) {
        when (id) {
            0 -> {
                // Actions not listed here are ignored; CLOSE and ERROR both stop the runner first
                // and call finish last.
                when (intent.action) {
                    "com.github.shadowsocks.RELOAD" -> (handle as ProxyService).runner.reload()
                    "com.github.shadowsocks.CLOSE" -> {
                        (handle as ProxyService).runner.stopProxy()
                        handle.runner.finish()
                    }
                    "com.github.shadowsocks.ERROR" -> {
                        (handle as ProxyService).runner.stopRunner(false, "error")
                        handle.runner.finish()
                    }
                    "android.intent.action.ACTION_SHUTDOWN" -> (handle as ProxyService).runner.onShutdown()
                }
            }
            // The action may be null and is passed on as it is.
            1 -> (handle as StateListener).onAction(intent.action)
            else -> throw NullPointerException()
        }
    }
}
