package app.account.net

import android.os.Handler
import android.os.Looper
import app.config.ServerConfig
import app.util.device.UserProfile
import com.base.lib.framework.BaseApplication
import org.json.JSONObject
import vpn.fastvpn.freevpn.R

/**
 * Reports only whether the logout request succeeded, always on the main thread. No local state is
 * changed here.
 */
internal class LogoutTask(
    private val callback: (Boolean) -> Unit
) {
    suspend operator fun invoke() {
            val jSONObject = JSONObject()
            jSONObject.put("dev_id", UserProfile.instance().deviceId)

            val headers = AccountApi.buildHeaders()
            val respo = ApiConfig.transport.execute(
                ServerConfig.instance.buildUrl(
                    BaseApplication.getAppContext().getString(R.string.path_logout_url)
                ),
                headers,
                AccountApi.encodeReversed(jSONObject.toString(), headers["rennin"] ?: "")
            )

            // Compares looper identity and posts to the main looper when running off it.
            if (Looper.myLooper() === Looper.getMainLooper()) {
                callback.invoke(respo.isSuccessful)
            } else {
                Handler(Looper.getMainLooper()).post { callback.invoke(respo.isSuccessful) }
            }
    }
}
