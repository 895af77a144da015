/*
 * Fetches the ads A/B config using merged request headers. A response counts only when it is
 * successful and its decoded result is non-empty valid JSON. That JSON is then stored under the
 * settings' ads config key, and the ad config cache is cleared so later reads pick up the new
 * value.
 */
package app.account.net

import app.ad.AdConfigManager
import app.config.ServerConfig
import app.feedback.AppSettings
import com.torbelia.proxy.fast.base.APP
import org.json.JSONObject
import vpn.fastvpn.freevpn.R

class AbConfigFetcher {

    fun fetch() {
        val headers = RequestHeaders.mergeHeaders()
        val resp = ProxyConfig.DEFAULT.get(
            ServerConfig.instance.buildUrl(APP.getAppContext().getString(R.string.path_ads_ab_config)),
            headers
        )

        if (resp.isSuccessful) {
            val decoded = RequestHeaders.parseResponse(resp.body)?.result?.toString()
            if (!decoded.isNullOrEmpty()) {
                // Invalid JSON is swallowed here, so the stored config and the cache stay as they
                // were.
                try {
                    val json = JSONObject(decoded)
                    // Store the fetched config and drop the cached ad config
                    val settings = AppSettings.getInstance()
                    settings.putString(settings.adsConfigKey, json.toString())
                    AdConfigManager.clearCache()
                } catch (e: Exception) {}
            }
        }
    }
}
