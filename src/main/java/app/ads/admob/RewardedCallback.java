/*
 * Connects the show-time events of AdMobRewardedAd to its hooks. Opening counts an impression,
 * closing calls onClosed, and earning a reward calls onRewardEarned.
 */
package app.ads.admob;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class RewardedCallback extends RewardedAdCallback {
    public final AdMobRewardedAd owner;

    public RewardedCallback(AdMobRewardedAd owner) {
        this.owner = owner;
    }

    @Override
    public void onRewardedAdClosed() {
        Function0<Unit> method = owner.onClosed;
        if (method != null) {
            method.invoke();
        }
    }

    @Override
    public void onRewardedAdFailedToShow(int p0) {
        // Show failures use the load-failure hook, with the integer code turned into text; for
        // example, code 1 becomes "1".
        Function1<? super String, Unit> callback = owner.onFailedToLoad;
        if (callback != null) {
            callback.invoke(String.valueOf(p0));
        }
    }

    @Override
    public void onRewardedAdOpened() {
        // The impression is counted when the ad opens, before the onImpression hook runs.
        Function0<Unit> method = owner.trackImpression();
        if (method != null) {
            method.invoke();
        }
    }


    @Override
    public void onUserEarnedReward(@NotNull RewardItem p0) {
        // The RewardItem's type and amount are not used; the hook learns only that a reward was
        // earned.
        Function0<Unit> method = owner.onRewardEarned;
        if (method != null) {
            method.invoke();
        }
    }
}
