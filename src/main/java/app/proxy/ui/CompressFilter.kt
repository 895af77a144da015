package app.proxy.ui

import top.zibin.luban.CompressionPredicate
import java.util.Locale

/**
 * Which picked images the chat screen compresses before upload: every image but a GIF, whose
 * animation a re-encode would lose.
 */
object CompressFilter : CompressionPredicate {
    override fun apply(path: String): Boolean =
        path.isNotEmpty() && !path.lowercase(Locale.ROOT).endsWith(".gif")
}
