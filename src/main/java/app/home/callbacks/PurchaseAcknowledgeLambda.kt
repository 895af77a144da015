/*
 * Takes a map from order id to the server's PurchaseInfo and picks, among the captured purchases,
 * the last one whose info has code 0. For a non-pro account, that purchase goes to
 * RequestHeaders.checkPurchase when a user email is stored, and to submitPurchase otherwise, each
 * with a BoolIntNoopLambda case as its callback.
 */
package app.home.callbacks

import android.text.TextUtils
import app.account.net.RequestHeaders
import app.account.net.PurchaseInfo
import app.account.signin.AccountStore
import com.android.billingclient.api.Purchase
import unnamed.BoolIntNoopLambda

/**
 * Receives the server's purchase infos by order id and, for a non-pro user,
 * checks or submits the last purchase whose code is 0.
 */
class PurchaseAcknowledgeLambda(private val purchases: List<Purchase>)
    : (HashMap<String, PurchaseInfo>?) -> Unit {

    override fun invoke(acknowledgeStatus: HashMap<String, PurchaseInfo>?) {
        // A null or empty map ends the call without any request.
        if (acknowledgeStatus==null || acknowledgeStatus.isEmpty()) return

        var successPurchase: Purchase? = null
        val acknowledge: Purchase?

        for (i in purchases.indices) {
            // Purchases with no entry in the map are skipped. Later matches overwrite earlier
            // ones, so codes [0, 1, 0] select the third purchase.
            val info = acknowledgeStatus[purchases[i].orderId] ?: continue
            if (info.code == 0) {
                successPurchase = purchases[i]
            }
        }

        acknowledge = successPurchase

        if (acknowledge != null) {
            // A pro account sends nothing, even when a code 0 purchase was found.
            if (!AccountStore.getInstance().isPro()) {
                val info = acknowledgeStatus[acknowledge.orderId]
                if ((info?.code ?: -1) == 0) {
                    if (!TextUtils.isEmpty(AccountStore.getInstance().getUserEmail())) {
                        RequestHeaders.checkPurchase(
                            acknowledge,
                            BoolIntNoopLambda.caseZero
                        )
                    } else {
                        RequestHeaders.submitPurchase(acknowledge, BoolIntNoopLambda.caseOne)
                    }
                }
            }
        }
    }
}
