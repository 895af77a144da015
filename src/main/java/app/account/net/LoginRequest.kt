/*
 * Posts email and password as encoded JSON to the path_update_billing_user URL, then launches
 * UserStatusCoroutine on the main dispatcher with this request and the raw response. The post runs
 * on whatever dispatcher runs invoke, and only the follow-up is switched to Dispatchers.Main.
 * onResult is reached through this instance.
 */
package app.account.net

import app.config.ServerConfig
import com.torbelia.proxy.fast.base.APP
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import vpn.fastvpn.freevpn.R

class LoginRequest(
        private val email: String,
        val password: String,
        val onResult: (Boolean, Int) -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val paramsJson = JSONObject()
        paramsJson.put("email", email)
        paramsJson.put("password", password)

        val headers = RequestHeaders.buildHeaders()
        val bodyString = paramsJson.toString()
        val xored = RequestHeaders.xorEncode(bodyString, headers["rennin"].orEmpty())
        val url = ServerConfig.instance.buildUrl(APP.getAppContext().getString(R.string.path_update_billing_user))
        val response = ProxyConfig.DEFAULT.postJson(url, headers, xored)
        // The response is handled on the main thread
        scope.launch(Dispatchers.Main) { UserStatusCoroutine(this@LoginRequest, response).run() }
    }
}
