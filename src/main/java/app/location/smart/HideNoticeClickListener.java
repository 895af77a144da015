package app.location.smart;

import android.view.View;

import com.torbelia.proxy.fast.location.ui.ServerActivity;

import y0.n.b.g;

public final class HideNoticeClickListener implements View.OnClickListener {
    public final ServerActivity activity;

    public HideNoticeClickListener(ServerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Only hides the error view. RetryClickListener also starts a reload.
        View it = this.activity.errorView;
        g.c(it);
        it.setVisibility(View.GONE);
    }

}
