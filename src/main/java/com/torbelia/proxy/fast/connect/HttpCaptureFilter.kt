/*
 * Turns HTTP request results into readable log records and appends them to a log file in the temp
 * cache directory. handleResult first tries to decrypt the response body with part of the request
 * key. It then builds either an error record with a stack trace or a success record with headers
 * and body, and hands it to writeToFile. writeToFile runs every record through encode, which XORs
 * it with encodeKey and Base64-encodes it unless bValve is set. It then appends the result to a
 * date-named file, with a process-wide monitor and a file lock around the write. The free-form log
 * and IP formatting helpers in the companion object use the same writer.
 */
package com.torbelia.proxy.fast.connect

import android.util.Base64
import androidx.annotation.Keep
import com.torbelia.proxy.fast.connect.api.entity.ConnectInfo
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter
import java.nio.channels.FileLock
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.auth.CacheDirs
import app.net.handler.ResultHandler
import app.net.intercept.RequestLog

@Keep
class HttpCaptureFilter : ResultHandler {
    val tag: String = this::class.java.simpleName
    fun name(): String {
        return tag
    }

    /**
     * Returns false for a null result or a null URL, and true after a record has been written.
     */
    override fun handleResult(result: RequestLog?): Boolean {
        if (null == result) return false
        val url = dealRequestUrl(result.url)
        url?.let {
            var res = result
            var body: String? = res.responseBody
            try {
                // The decryption key is the request key without its first 6 characters, and it is
                // used only when the key is longer than 6. If decryption throws, the body is
                // logged as received.
                res.key?.takeIf { it.length > 6 }?.substring(6)?.let { key ->
                    body?.apply {
                        body = decrypt(key, toByteArray())
                    }
                }
            } catch (e: Exception) {
            }

            val logString = StringBuilder()
            // A result with an error logs the stack trace in place of headers and body.
            res.error?.also {
                logString.append(" \n").append("-- ").append(url).append("\n")
                    .append("-- Method: ").append(res.method)
                    .append(" [Cost: ").append(res.tookMs).append("ms] --\n")
                    .append("-- RES: [").append(res.httpCode!!.toInt()).append("] ").append(getErrorInfo(it)).append("\n")
            } ?: run {
                logString.append(" \n").append("-- ").append(url).append("\n")
                    .append("-- Method: ").append(res.method)
                    .append(" [Cost: ").append(res.tookMs).append("ms] --\n")
                    .append("-- Headers: \n").append(res.requestHeader)
                    .append("-- RES: [").append(res.httpCode).append("] ").append(body).append("\n")
            }
            writeToFile(logString.toString())
            return true
        }
        return false
    }

    private fun dealRequestUrl(url: String?): String? {
        return url
    }


    companion object {
        var bValve = false

        /**
         * Starts a new line after every 7 addresses, so 10 addresses give 7 on the first line and
         * 3 on the second.
         */
        fun formatIps(optionProfiles: List<ConnectInfo.OptionInfo>): String {
            var sb = StringBuilder()
            var cnt: Int = 0
            for (ip in optionProfiles) {
                sb.append(ip.ip).append("; ")
                cnt++
                if (cnt == 7) {
                    sb.append("\n").also { cnt = 0 }
                }
            }
            return sb.toString()
        }

        /**
         * The timestamp is taken on the caller's thread. The write runs in a background coroutine,
         * so records from concurrent callers may land out of call order.
         */
        fun log(tag: String = "action", info: String) {
            var log = "$tag - ${dateFormat.format(Date())} :\n $info\n"
            GlobalScope.launch {
                writeToFile(log)
            }
        }

        var dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.US)

        /**
         * Takes its starting value from HttpLoggerFilter.encodeKey.
         */
        var encodeKey = HttpLoggerFilter.encodeKey

        // Base64-decodes the data and XORs it with the key, repeated over the data
        private fun decrypt(key: String, data: ByteArray): String {
            val decoded = Base64.decode(data, Base64.NO_WRAP)
            val keyBytes = key.toByteArray()
            val result = ByteArray(decoded.size)
            // The key repeats over the data. With a 4-byte key, data byte 5 is XORed with key byte
            // 1, because 5 % 4 = 1.
            for (i in decoded.indices) {
                result[i] = (decoded[i].toInt() xor keyBytes[i % keyBytes.size].toInt()).toByte()
            }
            return String(result)
        }
    
        // XORs the text with encodeKey and Base64-encodes it, unless bValve is set
        fun encode(s: String?): String? {
            // When bValve is true, records go to the file as plain text.
            if (bValve) return s
            var s = s
            if (s != null && s.isNotEmpty()) {
                val re = StringBuilder()
                val key = encodeKey.toByteArray()
                val src = s.toByteArray()
                val ret = ByteArray(src.size)
                for (i in src.indices) {
                    ret[i] = (src[i].toInt() xor key[i % key.size].toInt()).toByte()
                }
                // Each record becomes one Base64 line ending in a newline, so the file can be read
                // back line by line.
                s = re.append(Base64.encodeToString(ret, Base64.NO_WRAP))
                    .append("\n").toString()
            }
            return s
        }
    
        fun writeToFile(value: String?) {
            // A null input, a null encoding or an empty encoding writes nothing.
            var value = value ?: return
            value = encode(value) ?: return
            if (value.isNullOrEmpty()) return
            // Locking the companion object lets only one writer in the process touch the file and
            // the shared naming state at a time.
            synchronized(this) {
                var fos: FileOutputStream? = null
                var lock: FileLock? = null
                var fileName = "api.bat"
    
                // lastNamedTimeMills starts at 0, so the name is set on the first write. The name
                // comes from the date, so a record written shortly after midnight can still go to
                // the previous day's file until the next 30-minute check.
                if (System.currentTimeMillis() - lastNamedTimeMills > 1000L * 60 * 30) { //分文件 保存 30分钟
                    lastNamedTimeMills = System.currentTimeMillis()
                    val currentTimeMillis = System.currentTimeMillis()
                    lastNamedFileName = "logs_" + SimpleDateFormat("yyyy_MM_dd", Locale.getDefault())
                        .format(Date(currentTimeMillis)) + ".bat"
                }
                if (!lastNamedFileName.isNullOrEmpty()) fileName = lastNamedFileName

                try {
                    val file = File(CacheDirs.tempDirPath, fileName)
                    if (!file.exists()) {
                        file.createNewFile()
                    }
                    // The file is opened in append mode, so earlier records are kept.
                    fos = FileOutputStream(file, true)
                    lock = fos.channel.tryLock()
                    fos.write(value.toByteArray())
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    try {
                        // The lock is released before the stream is closed, and an IOException
                        // during cleanup is only printed.
                        lock?.release()
                        if (fos != null) {
                            fos.flush()
                            fos.close()
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    
        fun getErrorInfo(arg1: Exception): String {
            // This placeholder is returned only if printing the stack trace fails.
            var error = "bad getErrorInfoFromException"
            try {
                val sw = StringWriter()
                val pw = PrintWriter(sw)
                arg1.printStackTrace(pw)
                error = "\r\n" + sw.toString() + "\r\n"
            } catch (e: Exception) {
            }
    
            return error
        }
        
        /**
         * Both fields are read and changed only inside writeToFile's synchronized block.
         */
        private var lastNamedFileName: String = ""
        private var lastNamedTimeMills = 0L
    }

}
