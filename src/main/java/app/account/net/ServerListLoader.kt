/*
 * Supplies the server list JSON to a callback, reusing a cached copy when it can. load first fills
 * RequestHeaders.token from the config file when it is empty. It returns that text early if the
 * stored expiry has not passed and the value under cached_ss_list_country equals the current
 * language. Otherwise it clears the stored speed test result, fetches the list and records the
 * ip-country header and the result code. On code 0 it passes the result to JsonCacheLambda(2),
 * sets the expiry and hands the result on; any other outcome passes null and then runs a follow-up
 * on the main dispatcher.
 */
package app.account.net

import android.text.TextUtils
import app.net.ApiResponse
import app.util3.FileUtils
import app.config.ServerConfig
import app.config2.MainConfig
import app.config2.ProfileConfig
import app.feedback.AppSettings
import com.base.lib.framework.BaseApplication
import java.io.File
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import unnamed.JsonCacheLambda
import vpn.fastvpn.freevpn.R

class ServerListLoader(private val callback: (String?) -> Unit) {

    suspend fun load() {
        val api = RequestHeaders
        var json = RequestHeaders.token
        // With no in-memory copy, the config file is read once and kept in RequestHeaders.token.
        if (TextUtils.isEmpty(json)) {
            json = FileUtils.readText(File(ServerConfig.configPath))
            RequestHeaders.token = json
        }
        val cfg = ProfileConfig.getInstance()
        // Reuse the cached list while it has not expired and the country is unchanged
        if (System.currentTimeMillis() < cfg.getLong("server_expire_time", 0L)) {
            val lang = AppSettings.getInstance().getCurrentLanguage() ?: ""
            val main = MainConfig.getInstance()
            // An empty json is never reused, so a missing or empty config file leads to a fetch
            // even when the language matches.
            if (lang == main.getString("cached_ss_list_country", null) && !TextUtils.isEmpty(json)) {
                callback.invoke(json)
                return
            }
        }
        MainConfig.getInstance().putString("speed_test_result", "")
        val headers = api.mergeHeaders(false, HashMap<String, String>())
        val ref = Ref.ObjectRef<ApiResponse>()
        val response = ProxyConfig.DEFAULT.get(
            ServerConfig.instance.buildUrl(
                BaseApplication.getAppContext().getString(R.string.server_list_v4)
            ),
            headers
        )
        ref.element = response
        if (response.isSuccessful) {
            val respHeaders = response.headers
            if (respHeaders != null) api.setIpCode(respHeaders["ip-country"])
            val parsed = api.parseResponse(response.body)
            RequestHeaders.receiveResult(parsed?.code)
            if (parsed != null && parsed.code == 0) {
                JsonCacheLambda(2).invoke(java.lang.String.valueOf(parsed.result))
                // The expiry is set ten minutes ahead, so a fetch at 1,000,000 ms keeps the cache
                // valid until 1,600,000 ms.
                ProfileConfig.getInstance().putLong("server_expire_time", System.currentTimeMillis() + 600_000L)
                callback.invoke(java.lang.String.valueOf(parsed.result))
            } else {
                callback.invoke(null)
                withContext(Dispatchers.Main) { NoopSuspendAction()(this) }
            }
        } else {
            callback.invoke(null)
            withContext(Dispatchers.Main) { RefHolderAction(ref)() }
        }
    }
}
