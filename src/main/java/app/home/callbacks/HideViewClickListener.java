/*
 * Click handler that only hides the activity's overlay view by setting it to GONE, so it no longer
 * takes space in the layout.
 */
package app.home.callbacks;

import android.view.View;

import com.torbelia.proxy.fast.home.ui.MainActivity;

public final class HideViewClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public HideViewClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        View overlayView = this.activity.overlayView;
        overlayView.setVisibility(View.GONE);
    }
}
