package app.location.smart;

import android.view.View;
import android.widget.RelativeLayout;

import app.crash.BusEvent;

import com.torbelia.proxy.fast.location.ui.ServerActivity;

import d1.a.a.e;

import unnamed.ActionRunnable;

import vpn.fastvpn.freevpn.R;

import y0.n.b.g;

public final class RetryClickListener implements View.OnClickListener {
    public final ConnectingLambda retryTarget;
    public final ServerActivity activity;

    public RetryClickListener(ServerActivity activity, ConnectingLambda connectingLambda) {
        this.activity = activity;
        this.retryTarget = connectingLambda;
    }

    @Override
    public final void onClick(View view) {

        // The error view is swapped for the loading layout before the bus event is posted.
        View error = this.activity.errorView;
        g.c(error);
        error.setVisibility(View.GONE);
        RelativeLayout loading = (RelativeLayout) activity.findCachedViewById(R.id.layout_loading);
        g.d(loading, "layout_loading");
        loading.setVisibility(View.VISIBLE);
        e.b().f(new BusEvent(4100, null, 2));

        // The follow-up action runs 1000 ms after the bus event is posted.
        this.activity.handler.postDelayed(new ActionRunnable(11, this), 1000L);
    }

}
