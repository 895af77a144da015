/*
 * Schedules PurchaseActivity.onInvalidPurchase with false for the owner's activity, 100 ms later,
 * on the given handler.
 */
package app.purchase

import android.os.Handler
import com.torbelia.proxy.fast.purchase.ui.PurchaseActivity

class GuideHandlerPost(
    @JvmField val owner: PurchaseStateHandler
) : (Handler) -> Unit {

    override fun invoke(handler: Handler) {
        handler.postDelayed({
            PurchaseActivity.onInvalidPurchase(owner.activity, false)
        }, 100)
    }

}
