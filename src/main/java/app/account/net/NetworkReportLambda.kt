/*
 * Uploads one connection report to the upload host's report path. A report left in
 * ProxyCache.ssuseFile is resent first; otherwise a JSON record is built from the saved profile
 * and analytic cache, or from placeholders for guests, plus network type, device and app fields.
 * After a successful upload, a file that existed at the start is deleted and
 * ProxyCache.INSTANCE.launchSwitch is called. A failed upload writes the payload to the file so
 * that the next call resends it.
 */
package app.account.net

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import app.account.signin.AccountStore
import app.config.ServerConfig
import app.config2.ProfileConfig
import app.config3.ProxyEnvironment
import app.feedback.AppSettings
import app.home.callbacks.ConnectPresenter
import app.utils.DisplayUtils
import com.torbelia.proxy.fast.base.APP
import java.util.HashMap
import java.util.Locale
import java.util.UUID
import org.json.JSONObject

class NetworkReportLambda(private val isGuest: Boolean) {
    operator fun invoke() {
        val headers = HashMap<String, String>().apply {
            put("Content-Type", "application/gzip")
            put("app-ver", APP.getInstance().versionName)
            put("package", APP.getAppContext().packageName)
        }
        val cacheFile = ProxyCache.ssuseFile
        // Captured before the payload is built, so an empty cache file that existed at the start
        // is still deleted after a freshly built report succeeds, and launchSwitch then runs.
        val cacheExists = cacheFile.exists()
        val jsonPayload = run {
            // A previously unsent report is resent before building a new one
            val data = if (cacheFile.exists()) cacheFile.readText() else null
            if (data != null && data.isNotEmpty()) {
                return@run data
            } else {
                val json = JSONObject()
                val mode: String
                // Guest reports use zeros, empty strings and -1 in place of the profile and
                // analytic values, and mode stays empty.
                if (isGuest) {
                    json.put("guest", 0)
                    json.put("caaba", 0)
                    json.put("stably", 0)
                    json.put("dicey", 0)
                    json.put("loner", "")
                    json.put("mantua", "")
                    json.put("users", -1)
                    json.put("on_user_1_4", -1)
                    json.put("tcp_cnt", -1)
                    json.put("udp_cnt", -1)
                    json.put("bandwidth", -1)
                    json.put("heart_users", -1)
                    mode = ""
                } else {
                    val env = ProxyEnvironment
                    val profile = env.readProfile()
                    mode = profile?.proxyMode.orEmpty()
                    val extra = DisplayUtils.readObject<HashMap<String, Any?>?>(env.analyticCacheFile)
                    // When either source is missing, the run block yields null and the elvis
                    // return below exits, so nothing is sent and the cache file is left as it is.
                    if (profile == null || extra == null) {
                        return@run null
                    } else {
                        json.put("guest", extra["used_ts"])
                        json.put("caaba", extra["broken_cnt"])
                        json.put("stably", extra["avg_delay"])
                        json.put("dicey", extra["broken_check"])
                        json.put("loner", profile.host)
                        json.put("mantua", profile.domain)
                    }
                }
                json.put("malars", RequestHeaders.ipCode)
                json.put("monkey", ProfileConfig.getInstance().adminQueryIp)
                json.put("narcs", "android")
                val cm = APP.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val info = cm.activeNetworkInfo
                // "none" means no active or available network, "wifi" means the Wi-Fi network is
                // connected or connecting, and every other case counts as "mobile".
                val netType = if (info != null && info.isAvailable) {
                    val wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                    if (wifi != null && (wifi.state == NetworkInfo.State.CONNECTED || wifi.state == NetworkInfo.State.CONNECTING)) {
                        "wifi"
                    } else {
                        "mobile"
                    }
                } else {
                    "none"
                }
                json.put("ameers", netType)
                json.put("package", APP.getAppContext().packageName)
                // A new random id is made for each built report, while a resent cached report
                // keeps the id it was built with.
                json.put("wrawl", UUID.randomUUID().toString())
                json.put("street", APP.getInstance().versionName)
                json.put("antis", "")
                json.put("owner", Locale.getDefault().country)
                json.put("izzard", System.currentTimeMillis())
                val modeNow = ProfileConfig.getInstance().usedProxyMode
                // Both branches put the profile's mode in "occupy"; only "boffos" differs,
                // becoming "auto" for mode_auto and the used mode unchanged otherwise.
                if (modeNow == "mode_auto") {
                    json.put("occupy", mode)
                    json.put("boffos", "auto")
                } else {
                    json.put("occupy", mode)
                    json.put("boffos", modeNow)
                }
                json.put("dactyl", ConnectPresenter.connectMode)
                json.put("lucky", AppSettings.getInstance().deviceId)
                json.put("loop", AccountStore.getInstance().vipLevel)
                json.put("chisel", ProfileConfig.getInstance().getInt("conn_random", 0))
                json.put("pavise", if (isGuest) 0 else 1)
                json.toString()
            }
        } ?: return
        if (jsonPayload.isEmpty()) return
        val uri = "https://${ServerConfig.instance.uploadHost()}/fa/sue/"
        val result = ProxyConfig.DEFAULT.postJson(uri, headers, jsonPayload)
        if (result.isSuccessful) {
            // launchSwitch runs only when the file existed at the start and the delete succeeds.
            if (cacheExists && cacheFile.delete()) {
                ProxyCache.INSTANCE.launchSwitch(isGuest)
            }
        } else {
            // Keep the report for the next attempt
            cacheFile.writeText(jsonPayload)
        }
    }
}
