/*
 * Builds one JSON report of device, network and proxy details plus the given DataDelayBean list,
 * and posts it to ServerConfig's day-stats URL. run suspends for one second, then reads the
 * current state from RequestHeaders, ProfileConfig, ConnectPresenter, AppSettings, AccountStore
 * and PingRunner, so the report holds the values of that moment. The upload is launched in
 * GlobalScope, so run returns without waiting for it or seeing its outcome.
 */
package app.account.net

import app.feedback.AppSettings
import app.account.signin.AccountStore
import app.config.ServerConfig
import app.config2.ProfileConfig
import app.home.callbacks.ConnectPresenter
import app.proxy.ping.runner.PingRunner
import com.google.gson.Gson
import com.torbelia.proxy.fast.base.APP
import com.torbelia.proxy.fast.bridge.DataDelayBean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Uploads delay data (ping results) together with device and connection details.
 */
class DelayReportTask(
    private val delayBeans: List<DataDelayBean>
) {
    suspend fun run() {
        delay(1000L)

        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/gzip"
        headers["app-ver"] = APP.instance.versionName
        headers["package"] = APP.appContext.packageName

        // Build JSON
        val json = org.json.JSONObject()
        json.put("malars", RequestHeaders.ipCode)
        json.put("monkey", ProfileConfig.instance.adminQueryIp)
        json.put("narcs", "android")

        val cm = APP.appContext.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)
                as android.net.ConnectivityManager
        val activeInfo = cm.activeNetworkInfo
        // The network type is "wifi" when the Wi-Fi NetworkInfo is connected or connecting,
        // "mobile" for any other available active network, and "none" without one; e.g. active
        // cellular with Wi-Fi disconnected gives "mobile".
        val networkType = if (activeInfo != null && activeInfo.isAvailable) {
            val ti = cm.getNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI)
            if (ti != null && ti.state == android.net.NetworkInfo.State.CONNECTED ||
                ti != null && ti.state == android.net.NetworkInfo.State.CONNECTING) {
                "wifi"
            } else {
                "mobile"
            }
        } else {
            "none"
        }
        json.put("ameers", networkType)

        json.put("package", APP.appContext.packageName)
        // A fresh random UUID and the current time are put into every report.
        json.put("wrawl", java.util.UUID.randomUUID().toString())
        json.put("street", APP.instance.versionName)
        json.put("antis", "")

        val locale = Locale.getDefault()
        json.put("owner", locale.country)
        json.put("izzard", System.currentTimeMillis())

        val selectedProxy = ProfileConfig.instance.usedProxyMode
        // The stored "mode_auto" is sent as "auto"; any other mode is sent as stored.
        if (selectedProxy == "mode_auto") {
            json.put("boffos", "auto")
        } else {
            json.put("boffos", selectedProxy)
        }

        json.put("dactyl", ConnectPresenter.connectMode)
        json.put("lucky", app.feedback.AppSettings.instance.deviceId)
        json.put("loop", AccountStore.instance.vipLevel)

        val ssConnect = PingRunner.INSTANCE.method
        // Each bean is serialized with Gson and parsed back into a JSONObject, so it nests in the
        // array as an object rather than as a string.
        json.put("jotter", org.json.JSONArray().apply {
            for (bean in delayBeans) {
                // Each bean's model is overwritten with PingRunner.INSTANCE.method, so the caller's list is
                // changed.
                bean.model = ssConnect
                put(org.json.JSONObject(Gson().toJson(bean)))
            }
        })

        val jsonString = json.toString()

        // Upload without waiting for the result
        GlobalScope.launch {
            ProxyConfig.DEFAULT.postJson(
                ServerConfig.instance.dayStatsUrl(),
                headers,
                jsonString
            )
        }
    }
}
