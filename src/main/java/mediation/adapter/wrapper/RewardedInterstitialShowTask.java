/*
 * Shows a rewarded interstitial ad when run. It casts the held adapter to
 * `MaxRewardedInterstitialAdapter` and passes the wrapper's parameters, the activity and the
 * wrapper's listener. An adapter of another type throws `ClassCastException`.
 */
package mediation.adapter.wrapper;

import android.app.Activity;

import com.applovin.mediation.adapter.MaxRewardedInterstitialAdapter;

public class RewardedInterstitialShowTask implements Runnable {
    public final InterstitialAdapterHolder wrapper;
    public final Activity activity;

    @Override
    public void run() {
        InterstitialAdapterHolder wrapper = this.wrapper;
        ((MaxRewardedInterstitialAdapter) wrapper.adapter).showRewardedInterstitialAd(wrapper.parameters, activity, wrapper.listener);
    }

    public RewardedInterstitialShowTask(InterstitialAdapterHolder wrapper, Activity activity) {
        this.wrapper = wrapper;
        this.activity = activity;
    }
}
