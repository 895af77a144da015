/*
 * Builds a JSON connect request from the device id, the config label, optional tokens, the app
 * version and the current proxy mode, then posts it asynchronously to the connect-server path.
 * When incentive is requested, MainConfig turns it on and LogStore reports a positive count, it
 * also adds the incentive channel and that count. A shared BooleanRef records whether those fields
 * were added, and ConnectResponseHandler receives both this instance and the ref. The nullable
 * callback field is public so the response side can report an option list, a flag, a count and a
 * message.
 */
package app.account.net

import app.config.ServerConfig
import app.config2.ConfigData
import app.config2.MainConfig
import app.config2.ProfileConfig
import app.config3.LogStore
import app.feedback.AppSettings
import com.torbelia.proxy.fast.connect.api.entity.ConnectInfo
import com.torbelia.proxy.fast.base.APP
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject
import vpn.fastvpn.freevpn.R

class ConnectServerLambda(
    val config: ConfigData,
    val tokens: JSONArray?,
    val incentiveEnabled: Boolean,
    @JvmField val callback: ((List<ConnectInfo.OptionInfo>?, Boolean, Int, String?) -> Unit)?
) {
    operator fun invoke() {
        val params = JSONObject()
        params.put("dev_id", AppSettings.getInstance().deviceId)
        params.put("modei", config.label)
        if (tokens != null) {
            params.put("tokes", tokens)
        }
        params.put("luck", "android")
        params.put("street", APP.getInstance().versionName)
        val models = JSONArray()
        models.put(ProfileConfig.getInstance().proxyMode)
        params.put("ssmodel", models)
        // Held in a BooleanRef because ConnectResponseHandler keeps the ref object rather than a
        // copied value.
        val additional = Ref.BooleanRef()
        additional.element = false
        val holiday = LogStore.getSharedInstance().getRts()
        if (incentiveEnabled) {
            // Incentive applies when enabled and either no day limit is set or more days than the limit have passed since first use
            val flag = MainConfig.getInstance().run {
                // Days since first use count from 1: 3.5 days gives 3 by integer division, plus 1
                // is 4, which passes an inc_mode_num of 3; at 2.5 days the count is 3 and fails.
                getBoolean("incentive_enable", false) &&
                    getInt("inc_mode_num", -1).let { modeNum ->
                        modeNum <= 0 ||
                            ((System.currentTimeMillis() - AppSettings.getInstance().firstUseTime) / (60 * 60 * 1000L * 24) + 1).toInt() > modeNum
                    }
            }
            // A zero or negative count from getRts leaves the request without incentive fields
            // even when the flag holds.
            if (flag && holiday > 0) {
                additional.element = true
                params.put("channel", MainConfig.getInstance().getString("incentive_channel", ""))
                params.put("holies", holiday)
            }
        }
        val headers = RequestHeaders.mergeHeaders()
        val handler = ConnectResponseHandler(this, additional)

        val serverUrl = ServerConfig.instance.buildUrl(APP.getAppContext().getString(R.string.path_connect_server))
        val badValue = params.toString()
        // The serialized JSON is passed through RequestHeaders.xorEncode with the merged "rennin"
        // header, or an empty string when that header is absent; the reply goes to handler.
        ProxyConfig.DEFAULT.postJsonAsync(serverUrl, headers, RequestHeaders.xorEncode(badValue, headers["rennin"] ?: ""), handler)
    }
}
