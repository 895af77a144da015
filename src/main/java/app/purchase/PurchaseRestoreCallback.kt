/*
 * Finishes a successful purchase-screen purchase once the user status returns. On success,
 * ProfileNotifier.showNoticeIfNeeded runs with a callback that forwards its Boolean to
 * onResultProfileGuide; on failure PurchaseActivity.checkSubscriptionStatus is called. The
 * returned data is not read.
 */
package app.purchase

import com.torbelia.proxy.fast.connect.api.entity.ResultData
import com.torbelia.proxy.fast.connect.api.entity.UserStatusInfo
import com.torbelia.proxy.fast.purchase.ui.PurchaseActivity
import app.account.signin.ProfileNotifier

class PurchaseRestoreCallback(
    val owner: PurchasePurchaseCallback
) : (ResultData<UserStatusInfo>?, Boolean) -> Unit {
    override fun invoke(data: ResultData<UserStatusInfo>?, success: Boolean) {
        if (success) {
            ProfileNotifier.instance
                .showNoticeIfNeeded(owner.owner.activity) {
                    PurchaseActivity.onResultProfileGuide(
                        owner.owner.activity, it
                    )
                }
        } else {
            PurchaseActivity.checkSubscriptionStatus(owner.owner.activity)
        }
    }
}
