/*
 * Posts one speed-test report to ServerConfig's dayStatsUrl. It uses the same device, network and
 * app fields as the connection report, with boffos and dactyl set to "speed_test". Each entry of
 * stats becomes an item under "jotter" that pairs the host key with its value cut to an Int and
 * the PingRunner method. The post result is ignored, and nothing is kept for a retry.
 */
package app.account.net

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import app.account.signin.AccountStore
import app.config.ServerConfig
import app.config2.ProfileConfig
import app.feedback.AppSettings
import app.proxy.ping.runner.PingRunner
import com.torbelia.proxy.fast.base.APP
import java.util.HashMap
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject

class SpeedTestReportLambda(private val stats: ConcurrentHashMap<String, Number>) {
    operator fun invoke() {
        val headers = HashMap<String, String>().apply {
            put("Content-Type", "application/gzip")
            put("app-ver", APP.getInstance().versionName)
            put("package", APP.getAppContext().packageName)
        }

        val report = JSONObject().apply {
            put("malars", RequestHeaders.ipCode)
            put("monkey", ProfileConfig.getInstance().adminQueryIp)
            put("narcs", "android")
            val cm = APP.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val info = cm.activeNetworkInfo
            // Wi-Fi counts only when that network is connected or connecting; any other active
            // network is reported as "mobile", and no usable network as "none".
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
            put("ameers", netType)
            put("package", APP.getAppContext().packageName)
            put("wrawl", UUID.randomUUID().toString())
            put("street", APP.getInstance().versionName)
            put("ambers", "")
            put("antis", "")
            put("owner", Locale.getDefault().country)
            put("izzard", System.currentTimeMillis())
            put("boffos", "speed_test")
            put("dactyl", "speed_test")
            put("lucky", AppSettings.getInstance().deviceId)
            put("loop", AccountStore.getInstance().vipLevel)
            // Read once, so every item carries the same method.
            val method = PingRunner.INSTANCE.method
            val items = JSONArray()
            // Iteration over the ConcurrentHashMap tolerates concurrent writes, so entries changed
            // during the loop may or may not appear; a Double of 12.7 is sent as 12.
            for ((host, value) in stats) {
                items.put(JSONObject().apply {
                    put("loner", host)
                    put("guest", value.toInt())
                    put("occupy", method)
                })
            }
            put("jotter", items)
        }

        val body = report.toString()
        // The response is discarded, so a failed upload is lost rather than cached.
        ProxyConfig.DEFAULT.postJson(ServerConfig.instance.dayStatsUrl(), headers, body)
    }
}
