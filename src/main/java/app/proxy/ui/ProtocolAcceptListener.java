package app.proxy.ui;

import android.view.View;

import com.torbelia.proxy.fast.slide.ProtocolActivity;

/**
 * Hides the protocol ad view and reports true to the callback. The view must be non-null by click
 * time.
 */
public final class ProtocolAcceptListener implements View.OnClickListener {
    public final ProtocolActivity activity;
    public final y0.n.a.l callback;

    @Override
    public final void onClick(View view) {
        View view2 = this.activity.protocolAdView;
        y0.n.b.g.c(view2);
        view2.setVisibility(View.GONE);
        this.callback.invoke(Boolean.TRUE);
    }

    public ProtocolAcceptListener(ProtocolActivity protocolActivity, y0.n.a.l callback) {
        this.activity = protocolActivity;
        this.callback = callback;
    }
}
