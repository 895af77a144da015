/*
 * Retry handler that swaps the speed notice for the loading layout and posts a BusEvent on the
 * default EventBus. One second later it posts an ActionRunnable wrapping this listener to the
 * activity handler.
 */
package app.location.smart;

import android.view.View;
import android.widget.RelativeLayout;

import app.dialog2.BusEvent;

import com.torbelia.proxy.fast.location.ui.ServerActivity;

import org.greenrobot.eventbus.EventBus;

import unnamed.ActionRunnable;

import vpn.fastvpn.freevpn.R;

import kotlin.jvm.internal.Intrinsics;

public final class RetryClickListener implements View.OnClickListener {
    public final ConnectingLambda retryTarget;
    public final ServerActivity activity;

    public RetryClickListener(ServerActivity activity, ConnectingLambda connectingLambda) {
        this.activity = activity;
        this.retryTarget = connectingLambda;
    }

    @Override
    public final void onClick(View view) {

        // The speed notice is swapped for the loading layout before the bus event is posted.
        View error = this.activity.speedAdView;
        Intrinsics.checkNotNull(error);
        error.setVisibility(View.GONE);
        // If either view is null the check throws first, so no event is posted and nothing is
        // scheduled.
        RelativeLayout loading = (RelativeLayout) activity.findViewById(R.id.layout_loading);
        Intrinsics.checkNotNullExpressionValue(loading, "layout_loading");
        loading.setVisibility(View.VISIBLE);
        EventBus.getDefault().post(new BusEvent(4100, null, 2));

        this.activity.handler.postDelayed(new ActionRunnable(11, this), 1000L);
    }

}
