/*
 * Sends a forgot-password request from Anko's async context. The email goes into a JSON body,
 * which is XOR-encoded with the request's "rennin" header and posted to the forgot-password path.
 * The reply is handed to ResultCallbackLambda on the UI thread, together with the raw response and
 * this object, which holds callback.
 */
package app.account.net

import com.base.lib.framework.BaseApplication
import com.google.gson.Gson
import com.torbelia.proxy.fast.connect.api.entity.BaseResult
import com.torbelia.proxy.fast.connect.api.entity.ResultData
import com.torbelia.proxy.fast.connect.api.entity.UserStatusInfo
import app.config.ServerConfig
import app.support.helper.ResultDataType
import org.json.JSONObject
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import unnamed.ResultCallbackLambda
import vpn.fastvpn.freevpn.R

class ForgotPasswordLambda(
    val email: String,
    val callback: (Boolean, Int) -> Unit
) : Function1<AnkoAsyncContext<RequestHeaders>, Unit> {

    override fun invoke(p1: AnkoAsyncContext<RequestHeaders>) {
        val json = JSONObject()
        json.put("email", email)

        val headers = RequestHeaders.buildHeaders()
        val response = ProxyConfig.DEFAULT.postJson(
            ServerConfig.instance.buildUrl(BaseApplication.appContext.getString(R.string.path_forgot_pwd)),
            headers,
            RequestHeaders.xorEncode(json.toString(), headers["rennin"] ?: "")
        )
        val statusInfo = response.body.let {
            if (it.isNullOrEmpty()) null
            else {
                try {
                    // An empty body or any Gson failure gives null, so the UI-thread step still
                    // runs.
                    Gson().fromJson<ResultData<UserStatusInfo>>(it, ResultDataType(BaseResult::class.java))
                } catch (ignored: Exception) {
                    null
                }
            }
        }
        p1.uiThread(ResultCallbackLambda(
            1,
            this@ForgotPasswordLambda,
            statusInfo,
            response,
        ))
    }
}
