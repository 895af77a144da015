/*
 * Forwards a success flag and a message id to the target's callback on the main looper. A call
 * made on the main thread runs directly. Any other call is re-posted through a Handler and then
 * takes the direct path.
 */
package app.account.net

import android.os.Handler
import android.os.Looper

internal class MainThreadDispatcher(
        @JvmField val target: OrderLoginAction
) : (Boolean, Int) -> Unit {
    fun dispatchOnMainThread(success: Boolean, message: Int) {
        val mainLooper = Looper.getMainLooper()
        if (Looper.myLooper() == mainLooper) {
            target.callback.invoke(success, message)
        } else {
            Handler(mainLooper).post { dispatchOnMainThread(success, message) }
        }
    }

    override fun invoke(success: Boolean, message: Int) {
        dispatchOnMainThread(success, message)
    }
}
