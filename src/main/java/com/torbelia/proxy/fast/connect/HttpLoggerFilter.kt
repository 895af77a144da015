/*
 * Writes a readable log entry for each finished HTTP request and appends it to a daily log file.
 * handleResult first XOR-decodes the response body when a key is present. It then builds either an
 * error entry or a full request/response entry and passes it to writeLog. writeLog puts the plain
 * text into the shared LogWriter buffer and writes a copy to a file under CacheDirs.tempDirPath.
 * That copy is XOR-ed with the device id and Base64-encoded unless bValve is set. The companion
 * holds the shared file-name state, and writeLog serializes file naming and writing by locking on
 * the companion.
 */
package com.torbelia.proxy.fast.connect

import android.util.Base64
import androidx.annotation.Keep
import app.net.handler.ResultHandler
import app.net.intercept.RequestLog
import app.auth.CacheDirs
import app.analytics.LogWriter
import app.feedback.AppSettings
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
import kotlin.experimental.xor

@Keep
class HttpLoggerFilter : ResultHandler {
    private val tag = HttpLoggerFilter::class.java.simpleName

    override fun handleResult(request: RequestLog?): Boolean {
        if (request == null) {
            return false
        }

        // dealRequestUrl returns the URL unchanged, so a request with no URL is dropped here and
        // nothing is logged.
        var url = dealRequestUrl(request.url) ?: return false
        var datas = request.responseBody
        val key = request.key
        // the response body is Base64 of the data XOR-ed with the key after its first 6 chars
        if (key != null && key.length > 6 && datas != null) {
            try {
                // For example, key "abcdefXYZ" gives the password "XYZ", so decoded byte i is
                // XOR-ed with 'X', 'Y', 'Z' in turn. If decoding throws, datas keeps the raw body.
                val password = key.substring(6)
                val dataBytes = datas.toByteArray()
                val decoded: ByteArray = Base64.decode(dataBytes, Base64.NO_WRAP)
                val passwords = password.toByteArray()
                val result = ByteArray(decoded.size)
                for (i in decoded.indices) {
                    result[i] = (decoded[i] xor passwords[i % passwords.size]).toByte()
                }
                datas = String(result)
            } catch (e: Exception) {
            }
        }

        var logs: String
        val exception = request.error
        // A failed request logs the stack trace instead of headers and bodies.
        if (exception != null) {
            logs = StringBuilder(" \n").
                append("-- ").
                append(url).
                append("\n").
                append("-- Method: ").
                append(request.method).
                append(" [Cost: ").
                append(request.tookMs).
                append("ms] --\n").
                append("-- RES: [").
                append(request.httpCode!!).
                append("] ").
                append(getErrorInfo(exception)).
                append("\n").
                toString()
        } else {
            logs = StringBuilder(" \n").
                append("-- ").
                append(url).
                append("\n").
                append("-- Method: ").
                append(request.method).
                append(" [Cost: ").
                append(request.tookMs).
                append("ms] --\n").
                append("-- Headers: \n").
                append(request.requestHeader).
                append(
                if (request.requestBody == null || request.requestBody.contains("form-data;"))
                    ""
                else
                    "-- REQ: ${request.requestBody}\n"
            ).
                append("-- RES: [").
                append(request.httpCode).
                append("] ").
                append(datas).
                append("\n").
                toString()
        }
        writeLog(logs)
        // Returns true for any request with a URL, once its entry has gone to writeLog.
        return true
    }

    fun name(): String {
        return tag
    }

    private fun dealRequestUrl(url: String?): String? {
        return url
    }

    companion object {
        /**
         * When true, encodeLog passes text through unencoded.
         */
        private var bValve = false
        /**
         * Starting at 0 makes the first writeLog call pick a file name.
         */
        private var lastNamedTimeMills = 0L
        private var dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.US)
        private var lastNamedFileName = ""
        /**
         * Read once, when the companion is first used.
         */
        var encodeKey = AppSettings.getInstance().deviceId

        // XOR with encodeKey, then Base64
        fun encodeLog(logs: String?): String? {
            // Null or empty input is returned as is.
            if (bValve) {
                return logs
            }

            var s = logs

            if (!logs.isNullOrEmpty()) {
                val sb = StringBuilder()
                val logBytes: ByteArray = logs.toByteArray(charset = Charsets.UTF_8)
                val key: ByteArray = encodeKey.toByteArray()
                val result = ByteArray(logBytes.size)
                // The key repeats over the text: with key "ab", bytes 0, 2, 4… use 'a' and bytes
                // 1, 3, 5… use 'b'. NO_WRAP plus the trailing "\n" puts each entry on exactly one
                // line of the file.
                for (i in logBytes.indices) {
                    result[i] = (logBytes[i] xor key[i % key.size]).toByte()
                }
                s = sb.append(Base64.encodeToString(result, Base64.NO_WRAP)).append("\n").toString()
            }

            return s
        }

        /**
         * Returns the full stack trace wrapped in CRLF pairs. HttpQualityFilter trims this text at
         * the first "at ".
         */
        fun getErrorInfo(e: Exception): String {
            return try {
                val sw = StringWriter()
                val pw = PrintWriter(sw)
                e.printStackTrace(pw)
                "\r\n${sw}\r\n"
            } catch (e2: java.lang.Exception) {
                "bad getErrorInfoFromException"
            }
        }

        /**
         * Joins each ip as "ip; " and starts a new line after every seventh. For example, 9
         * entries give 7 on the first line and 2 on the second.
         */
        fun joinOptionIps(optionProfiles: MutableList<ConnectInfo.OptionInfo>): String {
            val sb = StringBuilder()
            var count = 0
            for (item in optionProfiles) {
                sb.append(item.ip).append("; ")
                count++
                if (count == 7) {
                    count = 0
                    sb.append("\n")
                }
            }
            return sb.toString()
        }

        fun writeLog(msg: String?) {
            val logWriter = LogWriter.instanceLazy.value as LogWriter
            // The in-memory buffer gets the plain text, not the encoded form.
            if (msg != null) {
                synchronized(logWriter.logBuffer) {
                    logWriter.logBuffer.append(msg)
                }
            }
            val logs = encodeLog(msg)
            synchronized(this) {
                if (!logs.isNullOrEmpty()) {
                    // The name is refreshed at most every 30 minutes (1,800,000 ms) from the
                    // current date. After midnight, entries can keep going to the previous day's
                    // file for up to 30 minutes.
                    if (System.currentTimeMillis() - lastNamedTimeMills > 1000 * 60 * 30) {
                        lastNamedTimeMills = System.currentTimeMillis()
                        lastNamedFileName = "logs_" + SimpleDateFormat(
                            "yyyy_MM_dd",
                            Locale.getDefault()
                        ).format(Date(System.currentTimeMillis())) + ".bat"
                    }

                    // "api.bat" is used only while no dated name has been set.
                    val filename = if (lastNamedFileName.isNotEmpty()) lastNamedFileName else "api.bat"
                    var fileWriter: FileOutputStream? = null
                    var fileLock: FileLock? = null
                    try {
                        val logFile = File(CacheDirs.tempDirPath, filename)
                        if (!logFile.exists()) {
                            logFile.createNewFile()
                        }
                        // Opened in append mode, so each entry adds one encoded line to the day's
                        // file. tryLock is meant to keep other processes from writing at the same
                        // time.
                        fileWriter = FileOutputStream(logFile, true)
                        fileLock = fileWriter.channel.tryLock()
                        fileWriter.write(logs.toByteArray(Charsets.UTF_8))
                    } catch (e: IOException) {
                        // Write failures are printed and swallowed, so logging never throws to the
                        // caller.
                        e.printStackTrace()
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    } finally {
                        // Releases the lock before closing the stream that owns its channel.
                        try {
                            fileLock?.release()
                            fileWriter?.flush()
                            fileWriter?.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }

        fun logKeyAction(info: String) {
            // Produces an entry such as "2024-01-01 10:00:00:000 KeyAct:\n info\n", which then
            // goes through the same buffer and file path.
            writeLog(dateFormat.format(Date()) + " KeyAct:\n " + info + "\n")
        }
    }
}
