/*
 * Finishes a successful guidance-screen purchase once the user status returns. On success,
 * ProfileNotifier.showNoticeIfNeeded runs with a callback that forwards its Boolean to
 * GuidanceActivity.onResultProfileGuide; on failure GuidanceActivity.showGuideDelayed is called
 * instead. The returned data is not read.
 */
package app.purchase

import com.torbelia.proxy.fast.connect.api.entity.ResultData
import com.torbelia.proxy.fast.connect.api.entity.UserStatusInfo
import com.torbelia.proxy.fast.purchase.ui.GuidanceActivity
import app.account.signin.ProfileNotifier

class GuideRestoreCallback(val owner: GuidePurchaseCallback) :
    (ResultData<UserStatusInfo>?, Boolean) -> Unit {
    override fun invoke(data: ResultData<UserStatusInfo>?, success: Boolean) {
        if (success) {
            ProfileNotifier.instance
                .showNoticeIfNeeded(owner.owner.activity) { back: Boolean ->
                    GuidanceActivity.onResultProfileGuide(
                        owner.owner.activity,
                        back
                    )
                }
        } else {
            GuidanceActivity.showGuideDelayed(owner.owner.activity)
        }
    }
}
