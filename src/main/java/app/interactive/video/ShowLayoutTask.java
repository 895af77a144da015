package app.interactive.video;

import android.view.View;

import com.applovin.sdk.AppLovinSdkUtils;

public class ShowLayoutTask implements Runnable {
    public final VideoAdController presenter;

    public ShowLayoutTask(final VideoAdController presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {

        // Make sure there is a layout
        if(null != presenter.layout) {
            // Every run posts its own hide, so two close runs hide the layout 2000 ms after the
            // first show.
            presenter.layout.setVisibility(View.VISIBLE);

            // Hide it again after a delay
            AppLovinSdkUtils.runOnUiThreadDelayed(new HideViewTask(this), 2000, presenter.handler);
        }
    }
}
