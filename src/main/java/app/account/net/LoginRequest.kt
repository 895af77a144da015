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
        private val password: String,
        val onResult: ((Boolean, String?) -> Unit)?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val paramsJson = JSONObject()
        paramsJson.put("email", email)
        paramsJson.put("password", password)

        val headers = AccountApi.buildHeaders()
        val bodyString = paramsJson.toString()
        val xored = AccountApi.xorEncode(bodyString, headers["rennin"].orEmpty())
        val url = ServerConfig.buildUrl(APP.getAppContext().getString(R.string.path_update_billing_user))
        val response = ProxyConfig.DEFAULT.post(url, headers, xored)
        // The response is handled on the main thread
        scope.launch(Dispatchers.Main, block = LoginResponseHandler(this, response))
    }
}
