/*
 * Function object that returns its ThreadState argument unchanged and ignores the
 * CoroutineContext.Element; FIRST and SECOND differ only in kind.
 */
package unnamed

import kotlin.jvm.internal.Lambda
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.internal.ThreadState

/** Two-argument function that returns its first argument unchanged. */
class FirstArgSelector(val kind: Int) : Lambda<ThreadState>(2), Function2<ThreadState, CoroutineContext.Element, ThreadState> {

    override fun invoke(first: ThreadState, second: CoroutineContext.Element): ThreadState {
        // Kinds 0 and 1 take the same branch; any other kind, possible only through the public
        // constructor, throws NullPointerException.
        return when (kind) {
            0, 1 -> first
            else -> throw NullPointerException()
        }
    }

    companion object {
        @JvmField
        val SECOND = FirstArgSelector(1)
        @JvmField
        val FIRST = FirstArgSelector(0)
    }
}
