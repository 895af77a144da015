package unnamed

import kotlin.jvm.internal.Lambda
import y0.k.g
import z0.a.w2.z

/** Two-argument function that returns its first argument unchanged. */
class FirstArgSelector(val kind: Int) : Lambda<z>(2), Function2<z, g, z> {

    override fun invoke(first: z, second: g): z {
        return when (kind) {
            // Both instances return first unchanged and ignore second. Any other kind throws
            // NullPointerException.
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
