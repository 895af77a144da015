/*
 * Background task for account registration. It sends the email and password as JSON, XOR-encoded
 * with the "rennin" header value, to the register path. The response body is parsed into
 * ResultData<BaseResult> with Gson. The parsed result, possibly null, and the raw response are
 * then passed to ResultCallbackLambda on the UI thread.
 */
package app.account.net

import app.config.ServerConfig
import app.support.helper.ResultDataType
import com.base.lib.framework.BaseApplication
import com.google.gson.Gson
import com.torbelia.proxy.fast.connect.api.entity.BaseResult
import com.torbelia.proxy.fast.connect.api.entity.ResultData
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import org.json.JSONObject
import unnamed.ResultCallbackLambda
import vpn.fastvpn.freevpn.R

/**
 * 注册请求回调
 */
class RegisterRequest(
    val email: String,
    val password: String,
    val callback: (Boolean, Int, String?) -> Unit
) : (AnkoAsyncContext<RequestHeaders>) -> Unit {

    override fun invoke(scope: AnkoAsyncContext<RequestHeaders>) {
        // 1. 准备输入参数
        val params = JSONObject().apply {
            put("email", email)
            put("password", password)
        }

        // 2. 准备HTTP请求头
        val headers = RequestHeaders.buildHeaders()

        // 3. 发送HTTP请求
        val response = ProxyConfig.DEFAULT.postJson(
            ServerConfig.instance.buildUrl(BaseApplication.getAppContext().getString(R.string.path_register)),
            headers,
            RequestHeaders.xorEncode(params.toString(), headers["rennin"] ?: "")
        )

        val content = response.body
        // An empty or unparsable body yields a null result; ResultCallbackLambda then reports the
        // HTTP status code and the error message.
        val result: ResultData<BaseResult>? = if (!content.isNullOrEmpty()) {
            try {
                // ResultDataType supplies the full generic type, because Gson cannot recover
                // BaseResult from the erased ResultData class.
                Gson().fromJson<ResultData<BaseResult>>(content, ResultDataType(BaseResult::class.java))
            } catch (e: Exception) {
                null
            }
        } else null

        // The callback runs via uiThread, so the handler can update views.
        scope.uiThread(ResultCallbackLambda(2, this, result, response))
    }
}
