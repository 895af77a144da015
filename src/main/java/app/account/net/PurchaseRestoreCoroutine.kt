package app.account.net

import com.android.billingclient.api.Purchase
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
        val callback: (Boolean, String?, Int) -> Unit
) {

    fun run(scope: CoroutineScope) {
        val requestData = JSONObject().apply {
            put("receipt", purchase.b())
            put("product_id", purchase.c())
            put("order_id", purchase.a())
        }

        val headers = RequestHeaders.getInstance().buildHeaders()
        val resp = ProxyConfig.getDefault().postJson(ServerConfig.getInstance().buildUrl(APP.getAppContext().getString(R.string.path_billing_restore)), headers, RequestHeaders.getInstance().xorEncode(requestData.toString(), headers["rennin"] ?: ""))

        scope.launch(Dispatchers.Main) {
            ResultCallbackInvoker(this@PurchaseRestoreCoroutine, resp).invoke()
        }
    }
}
