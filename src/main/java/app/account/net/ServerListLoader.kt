package app.account.net

import android.text.TextUtils
import app.net.ApiResponse
import app.util3.FileUtils
import app.lib.base.core.prefs.BaseConfig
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
        val api = AccountApi.instance
        var json = AccountApi.token
        // With no in-memory copy, the config file is read once and kept in AccountApi.token.
        if (TextUtils.isEmpty(json)) {
            json = FileUtils.readText(File(ServerConfig.configPath))
            AccountApi.token = json
        }
        val cfg = ProfileConfig.getInstance()
        // Reuse the cached list while it has not expired and the country is unchanged
        if (System.currentTimeMillis() < cfg.getLong("server_expire_time", 0L)) {
            val lang = AppSettings.getInstance().getCurrentLanguage() ?: ""
            val main = MainConfig.getInstance()
            if (lang == BaseConfig.getString(main, "cached_ss_list_country", null, 2, null) && !TextUtils.isEmpty(json)) {
                callback.invoke(json)
                return
            }
        }
        // Any stored speed-test result is cleared whenever a fresh list is requested.
        MainConfig.getInstance().putString("speed_test_result", "")
        val headers = api.mergeHeaders(false, HashMap())
        val ref = Ref.ObjectRef<ApiResponse>()
        val response = ApiHolder.client.get(
            ServerConfig.instance.buildUrl(
                BaseApplication.getAppContext().getString(R.string.server_list_v4)
            ),
            headers
        )
        ref.element = response
        if (response.isSuccessful) {
            val respHeaders = response.headers
            // The ip-country header is only read from successful responses.
            if (respHeaders != null) api.setIpCode(respHeaders["ip-country"])
            val parsed = api.parseResponse(response.body)
            AccountApi.reportCode(api, parsed?.code)
            if (parsed != null && parsed.code == 0) {
                JsonCacheLambda.caseTwo.writeCache(java.lang.String.valueOf(parsed.result))
                // The new list stays reusable for 600_000 ms (ten minutes) from now.
                ProfileConfig.getInstance().putLong("server_expire_time", System.currentTimeMillis() + 600_000L)
                callback.invoke(java.lang.String.valueOf(parsed.result))
            } else {
                // On failure the callback gets null on the current context, before the switch to
                // the main dispatcher.
                callback.invoke(null)
                withContext(Dispatchers.Main, NoopSuspendAction(null) as suspend CoroutineScope.() -> Unit)
            }
        } else {
            callback.invoke(null)
            withContext(Dispatchers.Main, RefHolderAction(ref, null) as suspend CoroutineScope.() -> Unit)
        }
    }
}
