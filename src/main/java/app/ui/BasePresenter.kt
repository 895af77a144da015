/*
 * Base class for presenters that drive a UiCallback view. It owns a main-thread handler and the
 * callback, and detach clears both. runOnUiThreadAndWait lets any thread run an action against the
 * view and receive its result.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Looper
import kotlin.jvm.internal.Ref
import java.util.concurrent.Semaphore

abstract class BasePresenter(viewCallback: UiCallback) {
    var handler: MainThreadHandler? = null
    var viewCallback: UiCallback? = null

    init {
        this.handler = MainThreadHandler(MessageHandlerRef(this))
        ReceiverRef(this)
        this.viewCallback = viewCallback
    }

    open fun detach() {
        val localHandler = handler
        localHandler?.run {
            // Drops any pending posts and unlinks the handler from this presenter, so nothing runs
            // against a detached view.
            removeCallbacksAndMessages(null)
            callbackRef = null
        }
        handler = null
        viewCallback = null
    }

    open fun onReceive(context: Context, intent: Intent) {

    }

    fun runOnUiThreadAndWait(action: (UiCallback) -> Any?): Any? {
        val callback = viewCallback
        // Once detached, every call returns null.
        if (callback == null) {
            return null
        } else {
            // On the main thread the action runs directly; posting it and then waiting would block
            // the very loop that has to run it.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                return action(callback)
            } else {
                // the first permit is taken here; the second acquire waits until the posted action releases it
                val semaphore = Semaphore(1)
                try {
                    semaphore.acquireUninterruptibly()
                } catch (e: Exception) {
                }

                val r = MainThreadAction(
                    callback,
                    Ref.ObjectRef<Any?>().apply {
                        element = null
                    },
                    semaphore, this,
                    action
                )
                // If the presenter was detached between the check above and here, this returns
                // null without posting.
                val localHandler = handler ?: return null
                r.invoke(localHandler)

                try {
                    semaphore.acquireUninterruptibly()
                } catch (e: Exception) {

                } finally {
                    semaphore.release()
                }
                return r.resultRef.element
            }
        }
    }
}
