/*
 * Shows a rewarded ad when run. It casts the held adapter to `MaxRewardedAdapter` and passes the
 * wrapper's parameters, the activity and the wrapper's listener. An adapter of another type makes
 * the cast throw.
 */
package mediation.adapter.wrapper;

import android.app.Activity;

import com.applovin.mediation.adapter.MaxRewardedAdapter;

public class RewardedAdShowTask implements Runnable {
    public final InterstitialAdapterHolder wrapper;
    public final Activity activity;

    @Override
    public void run() {
        InterstitialAdapterHolder wrapper = this.wrapper;
        ((MaxRewardedAdapter) wrapper.adapter).showRewardedAd(wrapper.parameters, activity, wrapper.listener);
    }

    public RewardedAdShowTask(InterstitialAdapterHolder wrapper, Activity activity) {
        this.wrapper = wrapper;
        this.activity = activity;
    }
}
