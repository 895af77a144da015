/*
 * Forwards a user reward to the listener. Unlike the other event tasks, it carries its own AdInfo
 * and MaxReward instead of using the holder's ad.
 */
package mediation.adapter.wrapper;

import com.applovin.impl.mediation.MediationServiceImpl;
import com.applovin.mediation.MaxReward;

import app.ads.sdk.mediation.model.AdInfo;

public class UserRewardedTask implements Runnable {

    public final AdEventHolder context;
    public final AdInfo ad;
    public final MaxReward reward;

    public UserRewardedTask(AdEventHolder context, AdInfo ad, MaxReward reward) {
        this.context = context;
        this.ad = ad;
        this.reward = reward;
    }


    @Override
    public void run() {
        ((MediationServiceImpl.c) context.listener).onUserRewarded(ad, reward);
    }
}
