/*
 * Reads ping output from PingResponse's stream line by line and takes the average round-trip time
 * from the summary line. It stores that value in the shared PingEntity and reports it to the
 * optional callback. Both streams are closed when reading ends or fails.
 */
package app.proxy.ping.runner

import android.text.TextUtils
import app.proxy.check.PingEntity
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

internal class PingReader(
    private val `in`: PingResponse,
    private val callBack: ((PingEntity) -> Unit)?
) {
    fun read() {
        var bufferedReader: BufferedReader? = null
        try {
            bufferedReader =
                BufferedReader(InputStreamReader(`in`.stream))
            var line: String?
            while (bufferedReader.readLine().also { line = it } != null) {
                // The summary line holds the average round-trip time between the first "/" after column 20 and the next "."
                if (line!!.contains("avg")) {
                    val i = line!!.indexOf("/", 20)
                    val s = line!!.substring(i + 1, line!!.indexOf(".", i))
                    // If the extracted text is not all digits, the callback is skipped and delay
                    // keeps its earlier value.
                    if (TextUtils.isDigitsOnly(s)) {
                        `in`.pingEntity.delay = s.toInt()
                        callBack?.invoke(`in`.pingEntity)
                    }
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                `in`.stream?.close()
                bufferedReader?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
