/*
 * Sends a logout request carrying the device id and reports whether the HTTP call succeeded. The
 * JSON body is passed through xorEncode together with the rennin header from buildHeaders.
 */
package app.account.net

import android.os.Handler
import android.os.Looper
import app.config.ServerConfig
import app.feedback.AppSettings
import com.base.lib.framework.BaseApplication
import org.json.JSONObject
import vpn.fastvpn.freevpn.R

internal class LogoutTask(
    @JvmField val callback: (Boolean) -> Unit
) {
    suspend operator fun invoke() {
            val jSONObject = JSONObject()
            jSONObject.put("dev_id", AppSettings.getInstance().deviceId)

            val headers = RequestHeaders.buildHeaders()
            val respo = ProxyConfig.DEFAULT.postJson(
                ServerConfig.instance.buildUrl(
                    BaseApplication.getAppContext().getString(R.string.path_logout_url)
                ),
                headers,
                RequestHeaders.xorEncode(jSONObject.toString(), headers["rennin"] ?: "")
            )

            // Calls the callback directly on the main thread, or posts it there, so it always runs
            // on the main thread.
            if (Looper.myLooper() === Looper.getMainLooper()) {
                callback.invoke(respo.isSuccessful)
            } else {
                Handler(Looper.getMainLooper()).post { callback.invoke(respo.isSuccessful) }
            }
    }
}
