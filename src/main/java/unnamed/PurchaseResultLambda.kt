/*
 * Handles the outcome of a purchase check for one of two screens selected by caseIndex: 0 for
 * PurchaseActivity and 1 for PromotionActivity. The listener is cast to that screen's observer to
 * reach its outer activity, so a listener that does not match caseIndex throws ClassCastException.
 */
package unnamed

import com.android.billingclient.api.Purchase
import com.torbelia.proxy.fast.purchase.ui.PurchaseActivity
import com.torbelia.proxy.fast.slide.PromotionActivity

/**
 * (success, code) callback of a purchase check: on success the purchase is
 * handed to the billing client, otherwise a dialog chosen by the code is shown.
 */
class PurchaseResultLambda(
    private val caseIndex: Int,
    private val listener: Any,
    private val purchase: Purchase,
) : Function2<Boolean, Int, Unit> {
    override fun invoke(booleanValue: Boolean, intValue: Int) {
        when (caseIndex) {
            0 -> {
                val wrapper = listener as PurchaseActivity.PurchaseObserver
                val activity = wrapper.outer
                val billingClient = activity.billingClientLifecycle

                // On success the purchase token is handed to the billing client, if there is one,
                // before the status check; a null billing client skips the token step, but the
                // check still runs.
                if (booleanValue) {
                    billingClient?.processPurchase(purchase.purchaseToken)
                    PurchaseActivity.checkSubscriptionStatus(activity)
                } else {
                    activity.setLoading(false)
                    // Loading is cleared before either dialog; codes 10084 and 10088 get the
                    // invalid-subscription dialog, and any other failure code gets the
                    // connection-failed dialog.
                    if (intValue == 10084 || intValue == 10088) {
                        PurchaseActivity.showInvalidSubscriptionDialog(activity)
                    } else {
                        PurchaseActivity.showConnectionFailedDialog(activity)
                    }
                }
            }
            1 -> {
                val wrapper = listener as PromotionActivity.PurchaseObserver
                val activity = wrapper.outer
                val billingClient = activity.billingClientLifecycle

                if (booleanValue) {
                    billingClient?.processPurchase(purchase.purchaseToken)
                    // Unlike case 0, this screen calls scheduleDelayedCheck instead of checking
                    // the subscription status directly.
                    PromotionActivity.scheduleDelayedCheck(activity)
                } else {
                    activity.setLoading(false)
                    if (intValue == 10084 || intValue == 10088) {
                        PromotionActivity.showInvalidSubscriptionDialog(activity)
                    } else {
                        PromotionActivity.showConnectionFailedDialog(activity)
                    }
                }
            }
            else -> throw NullPointerException()
        }
    }
}
