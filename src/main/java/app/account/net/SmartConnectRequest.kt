/*
 * Builds and sends the smart-connect request. The device id, optional tokens, platform, app
 * version and current proxy mode go into a JSON body. That body is encoded with
 * RequestHeaders.xorEncode, keyed by the rennin header, and sent in an asynchronous POST. The
 * reply goes to a SmartConnectListener, which reports back through the callback field.
 */
package app.account.net

import ads.fullscreen.IncentiveHelper
import app.config.ServerConfig
import app.config2.ProfileConfig
import app.feedback.AppSettings
import com.torbelia.proxy.fast.base.APP
import com.torbelia.proxy.fast.connect.api.entity.ConnectInfo
import org.json.JSONArray
import org.json.JSONObject
import unnamed.JsonCacheLambda
import vpn.fastvpn.freevpn.R

internal class SmartConnectRequest(
    private val tokens: JSONArray?,
    @JvmField val callback: (List<ConnectInfo.OptionInfo>?, Boolean, Int, String?) -> Unit
) {

    fun execute() {
        val smartCache = JsonCacheLambda(1)
        val smartListCache = SmartListCacheLambda
        IncentiveHelper.incentiveFlag = false
        val useModes = JSONArray()
        // ssmodel carries a one-element array holding the current proxy mode.
        useModes.put(ProfileConfig.instance.proxyMode)
        val params = JSONObject()
        params.put("dev_id", AppSettings.instance.deviceId)
        // The tokes key is sent only when at least one token is present; null or empty arrays
        // leave it out.
        if (tokens != null && tokens.length() > 0) {
            params.put("tokes", tokens)
        }
        params.put("luck", "android")
        params.put("street", APP.instance.versionName)
        params.put("ssmodel", useModes)
        val smartConnectListener = SmartConnectListener(this)

        val headers = RequestHeaders.mergeHeaders()
        val networkConfig = ProxyConfig.DEFAULT
        val requester = ProxyConfig.DEFAULT
        val url = ServerConfig.instance.buildUrl(
            APP.appContext.getString(R.string.path_connect_smart)
        )
        val encrypt = RequestHeaders.xorEncode(
            params.toString(),
            headers["rennin"] ?: ""
        )
        requester
            .postJsonAsync(url, headers, encrypt, smartConnectListener)
    }
}
