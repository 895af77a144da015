/*
 * Handles the server's verdict on a purchase made from the guidance screen. It may pass the token
 * to billingLifecycle, shows an error dialog on failure, or on success requests the user status
 * with a GuideRestoreCallback.
 */
package app.purchase

import com.android.billingclient.api.Purchase
import com.torbelia.proxy.fast.purchase.ui.GuidanceActivity
import app.account.net.RequestHeaders

class GuidePurchaseCallback(
    val owner: GuidanceActivity.PurchaseOwner,
    private val purchase: Purchase
) : (Boolean, Int?) -> Unit {
    override fun invoke(success: Boolean, code: Int?) {
        // Code 10083 still gets the token handled, yet it counts as a failure below and shows the
        // connection dialog.
        if (success || code == 10083) {
            owner.activity.billingLifecycle?.handlePurchase(purchase.purchaseToken)
        }
        if (!success) {
            owner.activity.setLoading(false)
            if (code == 10084 || code == 10088) {
                GuidanceActivity.showInvalidSubscriptionDialog(owner.activity)
            } else {
                GuidanceActivity.showConnectionFailedDialog(owner.activity)
            }
        } else {
            RequestHeaders
                .requestUserStatus(GuideRestoreCallback(this))
        }
    }
}
