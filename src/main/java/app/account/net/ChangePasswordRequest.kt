package app.account.net

import ResultCallbackLambda
import app.config.ServerConfig
import app.config.json.ResultType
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
        private val newPassword: String,
        val onComplete: ((Boolean, String?) -> Unit)?
) : (AnkoAsyncContext<AccountApi>) -> Unit {
    override fun invoke(receiver: AnkoAsyncContext<AccountApi>) {
        val paramsJson = JSONObject()
        paramsJson.put("old", oldPassword)
        paramsJson.put("new", newPassword)

        var data: ResultData? = null
        val headers = AccountApi.buildHeaders()
        val url = ServerConfig.buildUrl(BaseApplication.getAppContext().getString(R.string.path_change_pwd))
        val bodyString = paramsJson.toString()
        val xored = AccountApi.xorEncode(bodyString, headers["rennin"].orEmpty())
        val response = ProxyConfig.DEFAULT.post(url, headers, xored)
        val body = response.body
        if (!body.isNullOrEmpty()) {
            try {
                data = Gson().fromJson<ResultData>(body, ResultType(BaseResult::class.java))
            } catch (e: Exception) {
            }
        }
        receiver.uiThread(ResultCallbackLambda(0, this, data, response))
    }
}
