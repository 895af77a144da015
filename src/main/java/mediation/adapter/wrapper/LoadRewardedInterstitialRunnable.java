/*
 * Runnable that defers a rewarded-interstitial load: when run, it asks the holder's adapter to
 * load with the stored response parameters and activity.
 */
package mediation.adapter.wrapper;

import android.app.Activity;

import com.applovin.mediation.adapter.MaxRewardedInterstitialAdapter;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;

public class LoadRewardedInterstitialRunnable implements Runnable
{
    public final InterstitialAdapterHolder wrapper;
    public final MaxAdapterResponseParameters responseParams;
    public final Activity activity;

    public LoadRewardedInterstitialRunnable(final InterstitialAdapterHolder wrapper, final MaxAdapterResponseParameters responseParams, final Activity activity) {
        this.wrapper = wrapper;
        this.responseParams = responseParams;
        this.activity = activity;
    }

    /**
     * Results go to the holder's adapterListener; an adapter that does not implement
     * MaxRewardedInterstitialAdapter makes the cast throw ClassCastException.
     */
    @Override
    public void run() {
        ((MaxRewardedInterstitialAdapter)this.wrapper.adapter).loadRewardedInterstitialAd(this.responseParams, this.activity, this.wrapper.adapterListener);
    }
}
