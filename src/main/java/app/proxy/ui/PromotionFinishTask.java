/*
 * Runnable that ends a PromotionActivity after a successful subscription.
 */
package app.proxy.ui;

import com.torbelia.proxy.fast.purchase.ui.PaymentStatusActivity;
import com.torbelia.proxy.fast.slide.PromotionActivity;

public final class PromotionFinishTask implements Runnable {
    public final PromotionActivity activity;

    @Override
    public final void run() {
        // The loading indicator is cleared first, then the success screen is started from this
        // activity, and finish runs last.
        this.activity.showLoading(false);
        PaymentStatusActivity.showSubscriptionSuccess(this.activity);
        this.activity.finish();
    }

    public PromotionFinishTask(PromotionActivity promotionActivity) {
        this.activity = promotionActivity;
    }
}
