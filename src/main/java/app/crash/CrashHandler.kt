/*
 * Writes the stack trace of each uncaught exception into a per-day crash log, then lets the
 * application handle it or ends the process. Constructing the handler makes it the default for
 * every thread, so uncaughtException runs on whichever thread threw. The trace is rendered to text
 * first. A device header is added only when a log file starts fresh, then a timestamped entry, and
 * the whole text goes out through FileUtils. Only after the write does control pass to
 * app.handleException. A false result leads to a toast, a wait of about three seconds and
 * System.exit(1).
 */
package app.crash

import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.WindowManager
import app.utils.DisplayUtils
import app.util.AppUtils
import app.util3.AppLogger
import app.util3.FileUtils
import com.base.lib.framework.BaseApplication
import java.io.BufferedReader
import java.io.FileReader
import java.io.PrintWriter
import java.io.StringWriter
import java.math.BigInteger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random

/**
 * Holds the application so that, after logging, it can offer the exception to app.handleException
 * and use its context for the toast.
 */
class CrashHandler(val app: BaseApplication) :
    Thread.UncaughtExceptionHandler {
    
    init {
        // Because registration happens in init, constructing a CrashHandler installs it. Any
        // default handler set before is replaced, and this class never forwards to it.
        Thread.setDefaultUncaughtExceptionHandler(this)
    }
    
    override fun uncaughtException(thread: Thread, ex: Throwable?) {
        // A null throwable ends handling here, so nothing is logged and this method does not shut
        // the process down.
        ex ?: return
        
        val sw = StringWriter(1024)
        val pw = PrintWriter(sw)
        ex.printStackTrace(pw)
        pw.close()
        val log = sw.toString()
        
        // The name comes from the yyyy_MM_dd pattern, so every crash on the same local date goes
        // to the same crash_*.log file in the feedback directory.
        val crashFile = AppLogger.getDirFile(
            "feedback",
            AppUtils.newStringBuilder("crash_")
                .append(SimpleDateFormat("yyyy_MM_dd", Locale.getDefault()).format(Date()))
                .append(".log")
                .toString(),
            false
        )
        if (log.isNotEmpty()) {
            crashFile.parentFile?.mkdirs()
            // start a fresh file once the current one has grown too large
            val appending = if (crashFile.exists() && crashFile.length() > 512000L) {
                // Past 512000 bytes the file is deleted and appending becomes false, so the entry
                // starts an empty file with a fresh header. A file of exactly 512000 bytes is
                // still appended to.
                crashFile.delete()
                false
            } else true
            
            StringBuilder().apply {
                // device details are written at the top of every new file
                if (crashFile.exists().not() || crashFile.length() == 0L || appending.not()) {
                    append("OSVersion    = ").append(Build.VERSION.SDK_INT).append("\r\n")
                    append("DeviceBrand  = ").append(Build.BRAND).append("\r\n")
                    append("DeviceModel  = ").append(Build.MODEL).append("\r\n")
                    append("Manufacturer = ").append(Build.MANUFACTURER).append("\r\n")
                    append("DeviceABI    = ").append(Build.SUPPORTED_ABIS.contentToString()).append("\r\n")
                    
                    val application = BaseApplication.instance!!
                    val windowManager = application.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    val size = Point()
                    windowManager.defaultDisplay.getSize(size)
                    // Width and height are reordered to match the current orientation. A display
                    // reported as 2340x1080 is logged as 1080x2340 in portrait and 2340x1080 in
                    // landscape.
                    val x = if (application.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        Point(minOf(size.x, size.y), maxOf(size.x, size.y))
                    } else {
                        Point(maxOf(size.x, size.y), minOf(size.x, size.y))
                    }
                    append("ScreenSize   = ").append(x.x).append("x").append(x.y).append("\r\n")
                    append("densityDpi   = ").append(application.resources.displayMetrics.densityDpi).append("\r\n")
                    
                    val context = BaseApplication.getContext()
                    val config = (context.applicationContext ?: context)
                        .getSharedPreferences("darkmagic_def_app_config", Context.MODE_PRIVATE)
                    append("OldVersion   = ").append(config.getInt("old_version", 0)).append("\r\n")
                    append("CurVersion   = ").append(application.getVersionCode()).append("\r\n")
                    
                    append("DebugMode    = ").append(application.isDebug()).append("\r\n")
                    append("ChannelName  = ").append("GooglePlay").append("\r\n")
                    
                    val locale = Locale.getDefault()
                    append("Country      = ").append(locale.language).append("_").append(locale.country).append("\r\n")
                    append("AppLanguage  = ").append(application.getLocaleTag()).append("\r\n")
                    
                    // Returns the cached device_id when present. Otherwise it derives one from the
                    // Android ID, then the CPU serial, then a random value, tags it with a source
                    // letter (A, C or R) and caches it in preferences.
                    fun deviceId(): String {
                        val storageFile = "dev_info"
                        val deviceContext = BaseApplication.getContext()
                        val store = deviceContext.getSharedPreferences("device__prefs_010", Context.MODE_PRIVATE)
                        var id: String? = store.getString("device_id", null)
                        if (id.isNullOrEmpty()) {
                            var androidId: String? = Settings.Secure.getString(deviceContext.contentResolver, Settings.Secure.ANDROID_ID)
                            // A null value, one fixed value and anything shorter than 15
                            // characters are all treated as unusable and cleared, so the CPU
                            // serial path is tried instead.
                            if (androidId == null || androidId == "9774d56d682e549c" || androidId.length < 15) androidId = ""
                            if (androidId.isNotEmpty()) id = "${androidId}A"
                            else {
                                // fall back to the CPU serial, then to a random id kept in a file
                                var serial = ""
                                var reader: BufferedReader? = null
                                try {
                                    reader = BufferedReader(FileReader("/proc/cpuinfo"))
                                    do {
                                        // Lines are read until a serial not starting with zeros is
                                        // found; at end of file readLine returns null, which ends the loop.
                                        val line = reader.readLine()
                                        // The serial is the trimmed text after the first colon, so
                                        // "Serial : 1a2b" gives "1a2b". Lines without Serial reset
                                        // it to empty.
                                        serial = if (line != null && line.contains("Serial")) line.substring(line.indexOf(":") + 1, line.length).trim() else ""
                                    } while (line != null && (serial.isEmpty() || serial.startsWith("0000000000")))
                                } catch (ex: Exception) {
                                    // Any read failure, such as an unreadable /proc/cpuinfo, falls
                                    // through to the stored or random id.
                                    serial = ""
                                } finally {
                                    reader?.close()
                                }
                                
                                if (serial.isNotEmpty()) id = "${serial}C"
                                else {
                                    // The random id is kept in a file under the log directory, so
                                    // a later lookup reads it back here before generating a new
                                    // one.
                                    id = FileUtils.readText(AppLogger.getDirFile("log", storageFile, false))
                                    if (id.isNullOrEmpty()) {
                                        // 64 random bits printed in hex give up to 16 digits,
                                        // since leading zeros are dropped, and R is appended.
                                        val uuid = BigInteger(64, Random()).toString(16) + "R"
                                        FileUtils.writeText(AppLogger.getDirFile("log", storageFile, false), uuid, false)
                                        id = uuid
                                    }
                                }
                            }
                            // Caching the result means later crashes report the same DeviceId
                            // without repeating the lookup.
                            store.edit().putString("device_id", id).apply()
                        }
                        return id!!
                    }
                    val userId = deviceId()
                    
                    append("DeviceId     = ").append(userId).append("\r\n")
                    append("--------------------------------\r\n")
                }
                
                
                // Every entry, with or without a header, starts with a blank line, a millisecond
                // timestamp and the locale tag, followed by the full stack trace.
                append("\r\n")
                append(SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault()).format(Date()))
                append(" (").append(BaseApplication.instance!!.getLocaleTag()).append("):").append("\r\n")
                append(log).append("\r\n")
                // With appending false the write starts a new file. Otherwise the entry is added
                // to the end of the day's log.
                FileUtils.writeText(crashFile, toString(), appending)
            }
        }
        
        
        // The write happens before this check, so a crash is logged even when the application
        // handles the exception and the process keeps running.
        if (app.handleException(ex)) return
        
        val mainLooper = Looper.getMainLooper()
        // On the main thread the toast is shown directly. From any other thread it is posted to
        // the main looper instead.
        if (Looper.myLooper() == mainLooper) {
            DisplayUtils.showToast(app.applicationContext, "Unknown error happened, will exit.", 0)
        } else {
            Handler(mainLooper).post { DisplayUtils.showToast(app.applicationContext, "Unknown error happened, will exit.", 0) }
        }
        
        // try to kill self.
        var waitTime = 3000L
        val beginTime = System.currentTimeMillis()
        // The sleep gives the toast time to appear before exit. If the sleep is interrupted, the
        // wait is reduced by the time already spent and the loop retries while it stays above
        // zero.
        while (waitTime > 0) {
            try {
                Thread.sleep(waitTime)
                break
            } catch (ex: Exception) {
                waitTime = waitTime - (System.currentTimeMillis() - beginTime)
            }
        }
        System.exit(1)
    }
}
