/*
 * Two shared instances act on a ConnectPresenter passed as the single argument, which is cast on
 * every call; both return Unit, and any other kind throws NullPointerException.
 */
package unnamed

import app.home.callbacks.ConnectPresenter
import kotlin.jvm.internal.Lambda

/**
 * 作用于 ConnectPresenter 的动作
 *
 * **jumpPage** -- 以 "jump page" 为原因调用 checkAdDisabled()
 *
 * **resetStep** -- 清除 pendingAction
 */
class JumpPageAction(private val kind: Int) : Lambda<Any>(1), (Any?) -> Any {

    companion object {
        val jumpPage = JumpPageAction(0)
        val resetStep = JumpPageAction(1)
    }

    override fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> {
                val presenter = p1 as ConnectPresenter
                // The result of checkAdDisabled() is not used; only what the call itself does
                // matters here.
                presenter.checkAdDisabled("jump page")
            }
            1 -> {
                val presenter = p1 as ConnectPresenter
                presenter.pendingAction = null
            }
            else -> throw NullPointerException()
        }
        return Unit
    }
}
