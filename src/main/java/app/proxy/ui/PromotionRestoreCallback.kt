/*
 * Finishes a successful promotion purchase once the user status comes back. On success,
 * ProfileNotifier.showNoticeIfNeeded runs with a callback that forwards its Boolean to
 * onResultProfileGuide; on failure a delayed check is scheduled. The returned data is not read.
 */
package app.proxy.ui

import com.torbelia.proxy.fast.connect.api.entity.ResultData
import com.torbelia.proxy.fast.connect.api.entity.UserStatusInfo
import com.torbelia.proxy.fast.slide.PromotionActivity
import app.account.signin.ProfileNotifier

class PromotionRestoreCallback(
    val owner: PromotionPurchaseCallback
) : (ResultData<UserStatusInfo>?, Boolean) -> Unit {
    override fun invoke(data: ResultData<UserStatusInfo>?, success: Boolean) {
        if (success) {
            ProfileNotifier.instance
                .showNoticeIfNeeded(owner.owner.activity) {
                    PromotionActivity.onResultProfileGuide(
                        owner.owner.activity, it
                    )
                }
        } else {
            PromotionActivity.scheduleDelayedCheck(owner.owner.activity)
        }
    }
}
