package app.config3

import android.annotation.SuppressLint
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Base64
import com.proxy.core.bg.BaseService
import com.proxy.core.bg.VpnService
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import unnamed.DeviceFeatureProbe

@SuppressLint("StaticFieldLeak")
object ProxyEnvironment {

    /**
     * Exposes the object itself as a static field for Java callers.
     */
    @JvmField
    val instance = this

    lateinit var app: Application
    lateinit var configureIntent: (Context) -> PendingIntent
    lateinit var rewardAdIntent: (Context, Boolean, Boolean) -> PendingIntent
    lateinit var profileFile: File

    /**
     * StorageContextFactory chooses the value once: the app itself below API 24, and a
     * DeviceStorageApp wrapping it otherwise.
     */
    val applicationLazy = lazy(StorageContextFactory)
    @JvmField
    var initialized = AtomicBoolean(false)

    /** Ping test mode: the smart connect only logs its test and picks nothing (off by default). */
    @JvmField
    val testEnabled = AtomicBoolean(false)
    val application: Application
        get() = applicationLazy.value as Application

    /** The context the core keeps its files under (AclFiles reads it from Java). */
    @JvmStatic
    fun getContext(): Context = application

    val ipv6Support by lazy(DeviceFeatureProbe.ONE_MODE)
    /**
     * This is initialized with the object, so reading ipv6Support here runs its lazy probe on
     * first access to ProxyEnvironment. When true it binds all interfaces; when false, loopback
     * only.
     */
    val bindAddress = if (ipv6Support) "0.0.0.0" else "127.0.0.1"

    var state = BaseService.State.Idle

    val analyticCacheFile: File
        get() = File(app.cacheDir, "analyticcache")


    fun readProfile(): ServerProfile? {
        // readText sits outside the try, so a missing or unreadable file throws, while decode and
        // parse failures return null instead.
        val profileStr = profileFile.readText()
        var profile: ServerProfile? = null
        try {
            val decode = Base64.decode(profileStr, Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE)
            val s2 = String(decode)
            val profileList = s2.split("*/*")
            profile = ServerProfile().apply {
                name = profileList[0]
                countryCode = profileList[1]
                cityName = profileList[2]
                host = profileList[3]
                domain = profileList[4]
                remotePort = profileList[5].toInt()
                localPort = profileList[6].toInt()
                proxyPort = profileList[7].toInt()
                password = profileList[8]
                method = profileList[9]
                route = profileList[10]
                remoteDns = profileList[11]
                autoStart = profileList[12] == "1"
                tcpFastOpen = profileList[13] == "1"
                ipv6 = profileList[14] == "1"
                sniffing = profileList[15] == "1"
                dnsOverTls = profileList[16] == "1"
                individual = profileList[17]
                proxyMode = profileList[18]
                extra = if (profileList[19] == "null") null else profileList[19]
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return profile
    }

    fun writeProfile(profile: ServerProfile?) {
        // A null profile leaves the file unchanged.
        if (profile != null) {

            // Fields are joined with "*/*", booleans stored as 1/0
            val input =
                profile.run {
                    val autoStartInt = if (autoStart) 1 else 0
                    val tcpFastOpenInt = if (tcpFastOpen) 1 else 0
                    val ipv6Int = if (ipv6) 1 else 0
                    val sniffingInt = if (sniffing) 1 else 0
                    val dnsOverTlsInt = if (dnsOverTls) 1 else 0
                    // An empty extra is stored as "null" and so reads back as null.
                    val extraStr = if (extra.isNullOrEmpty()) "null" else extra
                    "$name*/*$countryCode*/*" +
                            "$cityName*/*$host*/*" +
                            "$domain*/*$remotePort*/*$localPort*/*" +
                            "$proxyPort*/*" +
                            "$password*/*$method*/*$route" +
                            "*/*$remoteDns*/*$autoStartInt" +
                            "*/*$tcpFastOpenInt*/*$ipv6Int*/*" +
                            "$sniffingInt*/*$dnsOverTlsInt" +
                            "*/*$individual*/*$proxyMode*/*$extraStr"
                }
            // Uses the same flags as readProfile so the text decodes back, and no wrap keeps it on
            // one line.
            val encode = Base64.encode(input!!.toByteArray(), Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE)

            profileFile.writeText(String(encode))
        }
    }

    fun startVpnService() {
        app.run {
            val intent = Intent(this, VpnService::class.java)
            // API 26 and above require startForegroundService to start a service from the
            // background, after which the service must call startForeground promptly.
            if (Build.VERSION.SDK_INT >= 26) startForegroundService(intent) else startService(intent)
        }
    }

    fun broadcastState(isError: Boolean) {
        if (isError) app.sendBroadcast(Intent("com.github.shadowsocks.ERROR"))
        else app.sendBroadcast(Intent("com.github.shadowsocks.CLOSE"))

    }

    fun isConnected() = state == BaseService.State.Connected
    fun isConnecting() = state == BaseService.State.Connecting
    fun isStopping() = state == BaseService.State.Stopping
}
