/*
 * Carries everything runOnUiThreadAndWait needs. When invoked with a handler, it posts an
 * ActionRunnable wrapping itself, so the work runs on that handler's thread.
 */
package app.ui

import android.os.Handler
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import java.util.concurrent.Semaphore
import unnamed.ActionRunnable

class MainThreadAction(val callback: UiCallback, val resultRef: Ref.ObjectRef<Any?>, val semaphore: Semaphore, presenter: BasePresenter, val action: (UiCallback) -> Any?) : Lambda<Unit>(1), (Handler) -> Unit {
    override fun invoke(handler: Handler) {
        handler.post(ActionRunnable(2, this))
    }

}
