package app.location.smart;

import android.view.View;

import com.torbelia.proxy.fast.location.ui.ServerActivity;

public final class KnowClickListener implements View.OnClickListener {
    public final ServerActivity activity;

    public KnowClickListener(ServerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Only hides the network tip; isOffline shows it again while there is no network.
        View it = this.activity.networkView;
        if (it != null) {
            it.setVisibility(View.GONE);
        }
    }
}
