/*
 * Posts an old and a new password to the change-password path off the main thread, then parses the
 * reply and reports back on the UI thread through ResultCallbackLambda. The JSON body is encoded
 * with the "rennin" header value before ProxyConfig.DEFAULT.postJson sends it. onComplete is
 * reached through this instance, which is passed to the lambda.
 */
package app.account.net

import unnamed.ResultCallbackLambda
import app.config.ServerConfig
import app.support.helper.ResultDataType
import com.base.lib.framework.BaseApplication
import com.google.gson.Gson
import com.torbelia.proxy.fast.connect.api.entity.BaseResult
import com.torbelia.proxy.fast.connect.api.entity.ResultData
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import org.json.JSONObject
import vpn.fastvpn.freevpn.R

class ChangePasswordRequest(
        private val oldPassword: String,
        val newPassword: String,
        val onComplete: (Boolean, Int) -> Unit
) : (AnkoAsyncContext<RequestHeaders>) -> Unit {
    override fun invoke(receiver: AnkoAsyncContext<RequestHeaders>) {
        val paramsJson = JSONObject()
        paramsJson.put("old", oldPassword)
        paramsJson.put("new", newPassword)

        // Stays null when the body is null, empty or fails to parse, so in those cases
        // ResultCallbackLambda gets null data next to the raw response.
        var data: ResultData<BaseResult>? = null
        val headers = RequestHeaders.buildHeaders()
        val url = ServerConfig.instance.buildUrl(BaseApplication.getAppContext().getString(R.string.path_change_pwd))
        val bodyString = paramsJson.toString()
        val xored = RequestHeaders.xorEncode(bodyString, headers["rennin"].orEmpty())
        val response = ProxyConfig.DEFAULT.postJson(url, headers, xored)
        val body = response.body
        if (!body.isNullOrEmpty()) {
            try {
                // ResultDataType supplies BaseResult as the generic type argument for Gson. Any
                // parse exception is swallowed and data remains null.
                data = Gson().fromJson<ResultData<BaseResult>>(body, ResultDataType(BaseResult::class.java))
            } catch (e: Exception) {
            }
        }
        receiver.uiThread(ResultCallbackLambda(0, this, data, response))
    }
}
