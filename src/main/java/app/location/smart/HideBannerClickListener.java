/*
 * Click handler that sets the activity's extraView to GONE. Unlike ActionClickListener it runs
 * nothing afterwards, and a null extraView makes checkNotNull throw.
 */
package app.location.smart;

import android.view.View;

import com.torbelia.proxy.fast.location.ui.ServerActivity;

import kotlin.jvm.internal.Intrinsics;

public final class HideBannerClickListener implements View.OnClickListener {
    public final ServerActivity activity;

    public HideBannerClickListener(ServerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        View it = this.activity.extraView;
        Intrinsics.checkNotNull(it);
        it.setVisibility(View.GONE);
    }
}
