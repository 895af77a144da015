/*
 * Runnable that ends a GuidanceActivity after a successful subscription.
 */
package app.purchase;

import com.torbelia.proxy.fast.purchase.ui.GuidanceActivity;
import com.torbelia.proxy.fast.purchase.ui.PaymentStatusActivity;

public final class GuidanceFinishTask implements Runnable {
    public final GuidanceActivity activity;

    @Override
    public final void run() {
        GuidanceActivity guidanceActivity = activity;
        int i = GuidanceActivity.INITIAL_PAGE;
        // Loading is switched off before the success screen starts, and finish runs only after
        // both.
        guidanceActivity.setLoading(false);
        PaymentStatusActivity.showSubscriptionSuccess(activity);
        activity.finish();
    }

    public GuidanceFinishTask(GuidanceActivity guidanceActivity) {
        this.activity = guidanceActivity;
    }
}
