/*
 * Routes clicks for an ad presenter. Clicks that the SDK reports on the ad itself go to the
 * presenter's click listener and are counted by its interaction tracker. Taps on the close button
 * dismiss the ad, and taps on any other view are only logged.
 */
package app.interactive.video;

import android.view.View;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;

import app.callbacks.CallbackUtils;

/**
 * Handles clicks on the ad's widgets and on the ad itself
 */
public class AdClickHandler implements View.OnClickListener, AppLovinAdClickListener {
    public final AdPresenter presenter;

    public AdClickHandler(final AdPresenter presenter, final NetworkConfig config) {
        this.presenter = presenter;
    }

    //
    // AppLovinAdClickListener
    //

    @Override
    public void adClicked(final AppLovinAd ad) {
        presenter.logger.debug();
        CallbackUtils.notifyAdClicked(presenter.clickListener, ad);
        presenter.interactionTracker.recordClick();
    }

    //
    // View.OnClickListener
    //

    @Override
    public void onClick(final View view) {
        if (view == presenter.closeButton) {

            // The page's close-button script runs only when the controller allows closing, but
            // dismiss runs either way.
            if (presenter.controller.canClose()) {
                presenter.evaluateScript("javascript:al_onCloseButtonTapped();",0);
            }
            presenter.dismiss();
        } else {
            presenter.logger.log("InterActivityV2", Boolean.TRUE, "Unhandled click on widget: " + view, null);
        }
    }
}
