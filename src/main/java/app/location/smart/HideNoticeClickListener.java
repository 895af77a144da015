/*
 * Click handler that sets the activity's speedAdView to GONE. The view must already be assigned,
 * because checkNotNull throws on null before anything is hidden.
 */
package app.location.smart;

import android.view.View;

import com.torbelia.proxy.fast.location.ui.ServerActivity;

import kotlin.jvm.internal.Intrinsics;

public final class HideNoticeClickListener implements View.OnClickListener {
    public final ServerActivity activity;

    public HideNoticeClickListener(ServerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Only hides the speed notice. RetryClickListener also starts a reload.
        View it = this.activity.speedAdView;
        Intrinsics.checkNotNull(it);
        it.setVisibility(View.GONE);
    }

}
