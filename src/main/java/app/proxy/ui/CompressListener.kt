package app.proxy.ui

import android.net.Uri
import top.zibin.luban.OnCompressListener
import java.io.File

/**
 * Hands the compressed picture to the chat page as a file URI string, or null when compression
 * failed.
 */
class CompressListener(private val onCompressed: (String?) -> Unit) : OnCompressListener {
    override fun onStart() {
    }

    override fun onSuccess(file: File) {
        onCompressed(Uri.fromFile(file).toString())
    }

    override fun onError(e: Throwable) {
        onCompressed(null)
    }
}
