package unnamed

import kotlin.jvm.internal.Lambda

/** Tells whether [url] contains one of the markers of the group selected by [kind]. */
class UrlFilter(val kind: Int, val url: Any?) : Lambda<Boolean>(0), Function0<Boolean> {

    override fun invoke(): Boolean {
        // Any non-String url throws ClassCastException. Matching is case-sensitive and checks for
        // each marker anywhere in the text.
        val text = url as String
        return when (kind) {
            0 -> text.contains("fa/slive") || text.contains("fa/sclp")
            1 -> text.contains("sue") || text.contains("sday") || text.contains("sfd") || text.contains("sct")
            2 -> text.contains("gateway.service.example") || text.contains("/version") || text.contains("/meta")
            else -> throw NullPointerException()
        }
    }
}
