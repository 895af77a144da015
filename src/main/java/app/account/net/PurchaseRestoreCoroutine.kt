/*
 * Restores a Play purchase on the server by posting its token, product id and order id. The raw
 * response is then passed to ResultCallbackInvoker on the main dispatcher.
 */
package app.account.net

import app.config.ServerConfig
import com.android.billingclient.api.Purchase
import com.torbelia.proxy.fast.connect.api.entity.UserStatusInfo
import com.torbelia.proxy.fast.base.APP
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import vpn.fastvpn.freevpn.R

/**
 * Task for restoring purchase on server
 */
class PurchaseRestoreCoroutine(
        private val purchase: Purchase,
        val callback: (Boolean, Int, UserStatusInfo?) -> Unit
) {

    fun run(scope: CoroutineScope) {
        val requestData = JSONObject().apply {
            put("receipt", purchase.purchaseToken)
            put("product_id", purchase.sku)
            put("order_id", purchase.orderId)
        }

        val headers = RequestHeaders.buildHeaders()
        // The post runs on the thread that calls run(); only the response handling is launched in
        // the scope.
        val resp = ProxyConfig.DEFAULT.postJson(ServerConfig.instance.buildUrl(APP.getAppContext().getString(R.string.path_billing_restore)), headers, RequestHeaders.xorEncode(requestData.toString(), headers["rennin"] ?: ""))

        scope.launch(Dispatchers.Main) {
            // The invoker receives this task itself, so it reaches the public callback through it.
            ResultCallbackInvoker(this@PurchaseRestoreCoroutine, resp).execute()
        }
    }
}
