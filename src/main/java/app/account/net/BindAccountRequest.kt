/*
 * Sends a purchase to the server's bind-account path from a background Anko async block, then
 * hands the raw response to ResponseHandler on the UI thread. The body is built as JSON and
 * encoded with RequestHeaders.xorEncode, keyed by the "rennin" header. It is then posted through
 * ProxyConfig.DEFAULT. The callback travels inside this instance, which is passed to
 * ResponseHandler.
 */
package app.account.net

import unnamed.ResponseHandler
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
        val callback: ((Boolean, Int?) -> Unit)?
) : (AnkoAsyncContext<RequestHeaders>) -> Unit {
    override fun invoke(receiver: AnkoAsyncContext<RequestHeaders>) {
        val paramsJson = JSONObject()
        paramsJson.put("receipt", purchase.purchaseToken)
        paramsJson.put("product_id", purchase.sku)
        paramsJson.put("orderId", purchase.orderId)
        paramsJson.put("lucky", AppSettings.getInstance().deviceId)

        // The encoding key is read from this same header map that is sent.
        val headers = RequestHeaders.buildHeaders()
        val url = ServerConfig.instance.buildUrl(BaseApplication.getAppContext().getString(R.string.path_bind_account))
        val bodyString = paramsJson.toString()
        // A missing "rennin" header gives an empty key through orEmpty, not a null failure.
        val xored = RequestHeaders.xorEncode(bodyString, headers["rennin"].orEmpty())
        val response = ProxyConfig.DEFAULT.postJson(url, headers, xored)
        receiver.uiThread(ResponseHandler(0, this, response))
    }
}
