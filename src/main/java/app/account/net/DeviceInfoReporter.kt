/*
 * Uploads a device tracking event to the /track/ endpoint of the server domain, without headers.
 * With no payload given, it builds one event object from app, OS, device, locale and account
 * details and wraps it in a one-element array. A failed upload increments the shared
 * ProxyCache.counter and relaunches report on GlobalScope with the same array. Retries therefore
 * resend the original event rather than building a new one.
 */
package app.account.net

import app.config.ServerConfig
import android.os.Build
import android.provider.Settings
import app.account.signin.AccountStore
import app.feedback.AppSettings
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.torbelia.proxy.fast.base.APP
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale
import java.util.UUID

class DeviceInfoReporter(val payload: JSONArray?) {

    fun report() {
        val body = payload ?: JSONObject().apply {
            put("logld", UUID.randomUUID().toString())
            put("appPkg", APP.getAppContext().packageName)
            put("appVer", APP.getInstance().versionName)
            put("devOs", "android")
            put("devVer", android.os.Build.VERSION.RELEASE)
            put("devMld", AppSettings.getInstance().deviceId)
            put("devAid", Settings.Secure.getString(
                APP.getAppContext().contentResolver,
                Settings.Secure.ANDROID_ID,
            ))
            // If the advertising ID lookup throws, the error is ignored; the ID is then sent empty
            // and devHide is sent as 0.
            var adInfo: AdvertisingIdClient.Info? = null
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(APP.getAppContext())
            } catch (e: Exception) {}
            put("devNld", adInfo?.id ?: "")
            put("devHide", if (adInfo?.isLimitAdTrackingEnabled == true) 1 else 0)
            put("devMde", android.os.Build.MODEL)
            put("userLocal", java.util.Locale.getDefault())
            put("devBuild", "Build/${android.os.Build.ID}")
            put("userVip", if (AccountStore.instance.isPro) "purchase" else "free")
            put("evtD", JSONArray().apply {
                put(JSONObject().apply { put("evt", "crt") })
            })
            put("devTs", System.currentTimeMillis())
        }.let { JSONArray().put(it) }

        val resp = ProxyConfig.DEFAULT.postJson(
            "https://${ServerConfig.domain}/track/",
            null,
            body.toString()
        )

        if (!resp.isSuccessful) {
            // The counter is shared across all instances and is not reset in this class, so once
            // four failures have been counted in total, no further retries start.
            ProxyCache.counter++
            // Every failed upload starts another attempt until the shared counter reaches 4
            if (ProxyCache.counter < 4) {
                val retryBody = body
                GlobalScope.launch {
                    DeviceInfoReporter(retryBody).report()
                }
            }
        }
    }
}
