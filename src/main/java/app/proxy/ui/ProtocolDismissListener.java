/*
 * Click listener for a ProtocolActivity that hides its protocol view and reports dismissal to the
 * callback with FALSE.
 */
package app.proxy.ui;

import android.view.View;

import com.torbelia.proxy.fast.slide.ProtocolActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ProtocolDismissListener implements View.OnClickListener {
    public final ProtocolActivity activity;
    public final Function1<Boolean, Unit> callback;

    @Override
    public final void onClick(View view) {
        View view2 = this.activity.protocolAdView;
        // A null protocolAdView throws here, so the callback is not invoked.
        java.util.Objects.requireNonNull(view2);
        view2.setVisibility(View.GONE);
        this.callback.invoke(Boolean.FALSE);
    }

    public ProtocolDismissListener(ProtocolActivity protocolActivity, Function1<Boolean, Unit> callback) {
        this.activity = protocolActivity;
        this.callback = callback;
    }
}
