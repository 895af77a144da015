/*
 * Runnable that defers an ad-view load: when run, it asks the holder's adapter to load using the
 * stored response parameters and activity, plus the ad format read from the stored mediated ad.
 */
package mediation.adapter.wrapper;

import android.app.Activity;

import com.applovin.mediation.adapter.MaxAdViewAdapter;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;

import mediation.adapter.wrapper.b.MediatedAd;

public class LoadAdViewRunnable implements Runnable
{
    public final InterstitialAdapterHolder wrapper;
    public final MaxAdapterResponseParameters responseParams;
    public final MediatedAd adView;
    public final Activity activity;

    public LoadAdViewRunnable(final InterstitialAdapterHolder wrapper, final MaxAdapterResponseParameters responseParams, final MediatedAd adView, final Activity activity) {
        this.wrapper = wrapper;
        this.responseParams = responseParams;
        this.adView = adView;
        this.activity = activity;
    }

    /**
     * The format is read when this runs, not at construction; callbacks go to the holder's
     * adapterListener, and the adapter must implement MaxAdViewAdapter.
     */
    @Override
    public void run() {
        ((MaxAdViewAdapter)this.wrapper.adapter).loadAdViewAd(this.responseParams, this.adView.getFormat(), this.activity, this.wrapper.adapterListener);
    }
}
