/*
 * Sends support requests and opens external links. sendEmail opens a mail chooser whose body is
 * either the caller's message or a device report built by getDeviceInfo. That report gathers
 * hardware, storage, display, locale, network, account and app version details into one text
 * block. openUrl turns any launch failure into a false result. openInPlayStore targets the store
 * app when it is installed and falls back to openUrl when its own intent cannot be started.
 */
package app.support.helper

import android.annotation.SuppressLint
import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.WindowManager
import com.torbelia.proxy.fast.base.APP
import com.proxy.core.base.NativeCall
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.util.Locale
import vpn.fastvpn.freevpn.R
import app.account.signin.AccountStore
import app.account.net.RequestHeaders
import app.config2.ProfileConfig
import app.feedback.AppSettings

object SupportHelper {
    @JvmOverloads
    fun sendEmail(
        context: Context,
        subject: String? = null,
        imgUrl: String? = null,
        message: String? = null,
        tos: Array<String> = arrayOf(context.getString(R.string.home_email))
    ) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "message/rfc822"
        intent.putExtra(Intent.EXTRA_EMAIL, tos)
        // With no message, the subject is passed to getDeviceInfo as its error code. Otherwise the
        // subject, or nothing when it is null, is appended directly after the message with no
        // separator.
        intent.putExtra(
            Intent.EXTRA_TEXT, if (TextUtils.isEmpty(message)) getDeviceInfo(
                context,
                subject
            ) else message + (subject ?: "")
        )
        if (!TextUtils.isEmpty(imgUrl)) {
            intent.putExtra(
                Intent.EXTRA_STREAM,
                Uri.parse(imgUrl)
            )
            intent.type = "image/*"
        }
        val title = context.getString(R.string.select_mail_tips)
        context.startActivity(Intent.createChooser(intent, title))
    }

    @SuppressLint("HardwareIds")
    fun getDeviceInfo(context: Context, error: String?): String {
        // Two leading blank lines and a rule set the report apart from the start of the email
        // body.
        val sb = StringBuffer()
        sb.append("\n")
        sb.append("\n")
        sb.append("—————————————")
        sb.append("\n")
        sb.append("For fixing problem, please keep info below:")
        sb.append("\n")
        //BUILD
        val brand = Build.MANUFACTURER
        sb.append("Manufacturer:  $brand")
        sb.append("\n")

        // Total memory from the first line of /proc/meminfo (kB), in bytes
        var totalRam = 0L
        try {
            val localBufferedReader = BufferedReader(FileReader("/proc/meminfo"), 8192)
            val line = localBufferedReader.readLine()
            val parts = line.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // For "MemTotal: 3882000 kB" the split gives [MemTotal:, 3882000, kB], so the result
            // is 3882000 × 1024 = 3975168000 bytes. A read failure leaves the value at 0.
            totalRam = Integer.valueOf(parts[1]).toLong() * 1024
            localBufferedReader.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        sb.append("RAM:  " + FileSizeUtils.formatSize(totalRam))
        sb.append("\n")
        val path = Environment.getDataDirectory()
        val statFs = StatFs(path.path)
        val blockSize = statFs.blockSizeLong
        // Block count times block size gives the total size of the data partition, not its free
        // space.
        sb.append("STORAGE:  " + FileSizeUtils.formatSize(statFs.blockCountLong * blockSize))
        sb.append("\n")

        val model = Build.MODEL
        sb.append("Model:  $model")
        sb.append("\n")
        sb.append("Device: ${AppSettings.getInstance().getDeviceId()}")
        sb.append("\n")

        // A su binary in any of these places means the device is rooted
        val suPaths = arrayOf(
            "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
            "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su",
            "/data/local/su", "/su/bin/su"
        )
        var isRoot = false
        for (suPath in suPaths) {
            if (File(suPath).exists()) {
                isRoot = true
                break
            }
        }
        // "Master" marks a device where a su path was found; otherwise the value is "Normal".
        sb.append("Power: " + (if (isRoot) "Master" else "Normal"))
        sb.append("\n")
        val metrics = DisplayMetrics()
        val windowManager = synchronized(SupportHelper::class) {
            APP.getAppContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        }
        windowManager.defaultDisplay.getMetrics(metrics)
        val widthPixels = metrics.widthPixels
        val heightPixels = metrics.heightPixels
        // The short side is always written first, so a landscape 2400x1080 screen is reported as
        // 1080x2400.
        val resolution = if (heightPixels > widthPixels) "${widthPixels}x$heightPixels" else "${heightPixels}x$widthPixels"
        sb.append("Resolution:  $resolution")
        sb.append("\n")

        sb.append("System Language:  ${Locale.getDefault().toLanguageTag()}")
        sb.append("\n")

        sb.append("App Language:  ${getCurrentLocale(APP.getAppContext()).language}")
        sb.append("\n")

        sb.append("Android Version:  ${Build.VERSION.RELEASE}")
        sb.append("\n")
        //Network
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // An available active network is reported as wifi while the Wi-Fi network is connected or
        // connecting, and as mobile in every other case. With no active network, the value is
        // none.
        val netType = if (activeNetworkInfo != null && activeNetworkInfo.isAvailable) {
            val state = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)?.state
            if (state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                "wifi"
            } else {
                "mobile"
            }
        } else {
            "none"
        }
        sb.append("Network Type:  $netType")
        sb.append("\n")

        // The profile's country code, followed by RequestHeaders.ipCode in brackets.
        sb.append("Country Code:  ${ProfileConfig.getInstance().getUserCountryCode()} [${RequestHeaders.ipCode}]")
        sb.append("\n")

        val uiModeManager = APP.getAppContext().getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        sb.append("isTv  :${uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION}\n")
        // A line is added only when the check fails, so a report without google_service_error
        // means the check passed.
        if (!NativeCall.checkGoogleService(APP.getAppContext())) {
            sb.append("google_service_error: ${NativeCall.getGoogleName(APP.getAppContext())}\n")
        }

        // A null error skips this line, but an empty string still prints an empty Error Code
        // entry.
        if (error != null) {
            sb.append("Error Code:  $error")
            sb.append("\n")
        }
        sb.append("Account: ")
        sb.append(AccountStore.getInstance().getUserEmail())
        sb.append(" Level: ")
        sb.append(AccountStore.getInstance().getUserType())
        sb.append(" ")
        sb.append("\n")
        sb.append("isPro: " + AccountStore.getInstance().isPro() + "\n")
        sb.append("vipLevel: " + AccountStore.getInstance().getVipLevel() + "\n")
        // The final entry has no trailing newline.
        sb.append(
            "From: " + APP.getAppContext()
                .getString(R.string.app_name) + " " + APP.getInstance()
                .getVersionName() + "(" + APP.getInstance().getVersionCode() + ")"
        )
        return sb.toString()
    }

    fun openUrl(url: String): Boolean {
        // Any exception from parsing or launching, such as no activity for the URI, yields false.
        // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application context
        // rather than an activity.
        return try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            APP.getAppContext().startActivity(intent)
            true
        } catch (e: Exception) {
            false
        }
    }

    fun openInPlayStore(pkgName: String) {
        val appIntent = Intent(Intent.ACTION_VIEW)
        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        appIntent.data = Uri.parse("https://play.google.com/store/apps/details?id=$pkgName")
        try {
            // When the store package is installed, the intent is pinned to it. If the lookup
            // throws, the intent stays open to any handler of the https link.
            APP.getAppContext().packageManager
                .getApplicationInfo("com.android.vending", 0)
            appIntent.setPackage("com.android.vending")
        } catch (e: java.lang.Exception) {
        }
        try {
            APP.getAppContext().startActivity(appIntent)
        } catch (e: Exception) {
            // On failure this retries the same web link without a package, and the result is
            // ignored.
            openUrl("https://play.google.com/store/apps/details?id=$pkgName")
        }
    }


}
