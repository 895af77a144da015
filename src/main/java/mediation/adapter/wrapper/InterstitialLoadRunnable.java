/*
 * Runnable that defers an interstitial load: when run, it asks the holder's adapter to load with
 * the stored response parameters and activity.
 */
package mediation.adapter.wrapper;

import android.app.Activity;

import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;

public class InterstitialLoadRunnable implements Runnable
{
    public final InterstitialAdapterHolder wrapper;
    public final MaxAdapterResponseParameters responseParams;
    public final Activity activity;

    public InterstitialLoadRunnable(final InterstitialAdapterHolder wrapper, final MaxAdapterResponseParameters responseParams, final Activity activity) {
        this.wrapper = wrapper;
        this.responseParams = responseParams;
        this.activity = activity;
    }

    /**
     * Load results go to the holder's adapterListener; the adapter must implement
     * MaxInterstitialAdapter or the cast throws ClassCastException.
     */
    @Override
    public void run() {
        ((MaxInterstitialAdapter)this.wrapper.adapter).loadInterstitialAd(this.responseParams, this.activity, this.wrapper.adapterListener);
    }
}
