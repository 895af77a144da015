/*
 * Reports rewarded-ad load results to AdMobRewardedAd. A failure passes the integer code as text
 * to onFailedToLoad, and success calls onAdLoaded.
 */
package app.ads.admob;

import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import app.ads.base.BaseAd;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class RewardedLoadCallback extends RewardedAdLoadCallback {
    public final AdMobRewardedAd owner;

    public RewardedLoadCallback(AdMobRewardedAd owner) {
        this.owner = owner;
    }

    @Override
    public void onRewardedAdFailedToLoad(int p0) {
        Function1<? super String, Unit> callback = owner.onFailedToLoad;
        if (callback != null) {
            callback.invoke(String.valueOf(p0));
        }
    }

    @Override
    public void onRewardedAdLoaded() {
        Function1<? super BaseAd, Unit> callback = owner.onAdLoaded;
        if (callback != null) {
            // Unlike the other load callbacks here, this one passes the owner itself, so the hook
            // can call show on it directly.
            callback.invoke(owner);
        }
    }
}
