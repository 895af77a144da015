/*
 * Handles the server's verdict on a purchase made from the purchase screen. It may pass the token
 * to billingLifecycle, shows an error dialog on failure, or on success requests the user status
 * with a PurchaseRestoreCallback.
 */
package app.purchase

import com.android.billingclient.api.Purchase
import com.torbelia.proxy.fast.purchase.ui.PurchaseActivity
import app.account.net.RequestHeaders

class PurchasePurchaseCallback(
    val owner: PurchaseActivity.PurchaseOwner,
    private val purchase: Purchase
) : (Boolean, Int?) -> Unit {

    override fun invoke(success: Boolean, code: Int?) {
        // Code 10083 still gets the token handled, yet it counts as a failure below and shows the
        // connection dialog.
        if (success || code == 10083) {
            owner.activity.billingLifecycle?.handlePurchase(purchase.purchaseToken)
        }
        if (!success) {
            owner.activity.showLoading(false)
            if (code == 10084 || code == 10088) {
                PurchaseActivity.showInvalidSubscriptionDialog(owner.activity)
            } else {
                PurchaseActivity.showConnectionFailedDialog(owner.activity)
            }
        } else {
            RequestHeaders
                .requestUserStatus(PurchaseRestoreCallback(this))
        }
    }

}
