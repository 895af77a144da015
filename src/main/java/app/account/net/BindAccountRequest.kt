package app.account.net

import ResponseHandler
import app.config.ServerConfig
import app.feedback.AppSettings
import com.android.billingclient.api.Purchase
import com.base.lib.framework.BaseApplication
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import org.json.JSONObject
import vpn.fastvpn.freevpn.R

class BindAccountRequest(
        private val purchase: Purchase,
        val callback: ((Boolean, String?) -> Unit)?
) : (AnkoAsyncContext<AccountApi>) -> Unit {
    override fun invoke(receiver: AnkoAsyncContext<AccountApi>) {
        val paramsJson = JSONObject()
        paramsJson.put("receipt", purchase.b())
        paramsJson.put("product_id", purchase.c())
        paramsJson.put("orderId", purchase.a())
        paramsJson.put("lucky", AppSettings.getInstance().deviceId)

        val headers = AccountApi.buildHeaders()
        val url = ServerConfig.buildUrl(BaseApplication.getAppContext().getString(R.string.path_bind_account))
        val bodyString = paramsJson.toString()
        val xored = AccountApi.xorEncode(bodyString, headers["rennin"].orEmpty())
        val response = ProxyConfig.DEFAULT.post(url, headers, xored)
        receiver.uiThread(ResponseHandler(0, this, response))
    }
}
