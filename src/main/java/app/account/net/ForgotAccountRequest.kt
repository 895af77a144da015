/*
 * Sends a forgot-account request with the email, order id, platform and package name, and reports
 * the outcome to a callback. send does the POST in the caller's coroutine context and tries to
 * parse the body as a ResultData of BaseResult. It then launches on the main dispatcher of the
 * given scope to deliver the result.
 */
package app.account.net

import app.config.ServerConfig
import app.support.helper.ResultDataType
import com.google.gson.Gson
import com.torbelia.proxy.fast.base.APP
import com.torbelia.proxy.fast.connect.api.entity.BaseResult
import com.torbelia.proxy.fast.connect.api.entity.ResultData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import vpn.fastvpn.freevpn.R

class ForgotAccountRequest(
    private val email: String,
    private val orderId: String,
    private val callback: (Boolean, Int) -> Unit
) {
    suspend fun send(scope: CoroutineScope) {
        val post = JSONObject()
        post.put("email", email)
        post.put("order_id", orderId)
        post.put("os", "android")
        post.put("pkg", APP.getAppContext().packageName)
        // Header map built through the default-argument variant (mask 5)
        val headers = RequestHeaders.buildHeaders(isIp = true)
        val response = ProxyConfig.DEFAULT.postJson(
            ServerConfig.instance.buildUrl(
                APP.getAppContext().getString(R.string.path_forgot_account)
            ),
            headers,
            post.toString()
        )
        var result: ResultData<BaseResult>? = null
        if (!response.body.isNullOrEmpty()) {
            try {
                result = Gson().fromJson<ResultData<BaseResult>>(
                    response.body,
                    ResultDataType(BaseResult::class.java)
                )
            } catch (ignored: Exception) {
            }
        }
        // Copied to a val so that the launched block captures a fixed value that can be
        // smart-cast.
        val parsed = result
        scope.launch(Dispatchers.Main) {
            if (parsed != null) {
                // Success means the parsed code is exactly 0; any other server code reaches the
                // callback as a failure.
                callback.invoke(parsed.code == 0, parsed.code)
            } else {
                // An empty or unparsable body falls back to the HTTP status, so a 500 reply yields
                // false with 500.
                callback.invoke(false, response.code)
            }
        }
    }
}
