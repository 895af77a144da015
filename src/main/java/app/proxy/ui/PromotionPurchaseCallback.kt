/*
 * Handles the server's verdict on a promotion-screen purchase. It may pass the token to
 * billingLifecycle, shows an error dialog on failure, or on success requests the user status with
 * a PromotionRestoreCallback.
 */
package app.proxy.ui

import com.android.billingclient.api.Purchase
import com.torbelia.proxy.fast.slide.PromotionActivity
import app.account.net.RequestHeaders

class PromotionPurchaseCallback(
    val owner: PromotionActivity.PromotionOwner,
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
                PromotionActivity.showInvalidSubscriptionDialog(owner.activity)
            } else {
                PromotionActivity.showConnectionFailedDialog(owner.activity)
            }
        } else {
            RequestHeaders
                .requestUserStatus(PromotionRestoreCallback(this))
        }
    }

}
