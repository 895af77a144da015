package unnamed

import kotlin.jvm.internal.Lambda

// Merged lambda: both bodies hand the range to the same text function of the runtime library.
class TextRangeLambda(@JvmField val id: Int, @JvmField val text: Any?) : Lambda<Any?>(1), (IntRange) -> Any? {

    override fun invoke(range: IntRange): Any? {
        // Ids 0 and 1 make the same call; any other id throws NullPointerException.
        if (id != 0) {
            if (id != 1) {
                throw NullPointerException()
            }
            return (text as CharSequence).substring(range)
        }
        return (text as CharSequence).substring(range)
    }
}
