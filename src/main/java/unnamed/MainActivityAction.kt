/*
 * Wraps one of two MainActivity calls as a zero-argument function returning Unit; the activity is
 * cast on each call, so a non-MainActivity fails only when invoked, and an unknown kind throws
 * NullPointerException.
 */
package unnamed

import app.home.callbacks.SmartConnectFallbackAction
import com.torbelia.proxy.fast.home.ui.MainActivity
import kotlin.jvm.internal.Lambda

/**
 * MainActivity 操作
 *
 * **case 0** -- 以默认参数调用 showAd()
 *
 * **case 1** -- 以 SmartConnectFallbackAction 调用 performAction()
 */
class MainActivityAction(
    private val kind: Int,
    private val activity: Any
) : Lambda<Any>(0), () -> Any {

    override fun invoke(): Any {
        when (kind) {
            0 -> {
                (activity as MainActivity).showAd()
            }
            1 -> {
                (activity as MainActivity).performAction(SmartConnectFallbackAction)
            }
            else -> throw NullPointerException()
        }
        return Unit
    }
}
