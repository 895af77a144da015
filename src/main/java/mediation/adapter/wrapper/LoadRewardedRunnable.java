/*
 * Runnable that defers a rewarded ad load: when run, it asks the holder's adapter to load with the
 * stored response parameters and activity.
 */
package mediation.adapter.wrapper;

import android.app.Activity;

import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;

public class LoadRewardedRunnable implements Runnable
{
    public final InterstitialAdapterHolder wrapper;
    public final MaxAdapterResponseParameters responseParams;
    public final Activity activity;

    public LoadRewardedRunnable(final InterstitialAdapterHolder wrapper, final MaxAdapterResponseParameters responseParams, final Activity activity) {
        this.wrapper = wrapper;
        this.responseParams = responseParams;
        this.activity = activity;
    }

    /**
     * Results go to the holder's adapterListener; an adapter that does not implement
     * MaxRewardedAdapter makes the cast throw ClassCastException.
     */
    @Override
    public void run() {
        ((MaxRewardedAdapter)this.wrapper.adapter).loadRewardedAd(this.responseParams, this.activity, this.wrapper.adapterListener);
    }
}
