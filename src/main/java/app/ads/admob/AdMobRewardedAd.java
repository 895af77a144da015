/*
 * Holds a rewarded ad and the callbacks that feed its load, show and reward events into the BaseAd
 * hooks, plus an extra onRewardEarned hook. Showing it needs a live Activity, which is held
 * weakly.
 */
package app.ads.admob;

import android.app.Activity;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.ads.base.BaseAd;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AdMobRewardedAd extends BaseAd {
    public RewardedAd rewardedAd;
    /**
     * Held weakly so the ad does not keep a finished Activity alive; show quietly skips once the
     * reference is cleared.
     */
    public final WeakReference<Activity> activityRef;
    @NotNull
    public final RewardedAdLoadCallback loadCallback = new RewardedLoadCallback(this);
    public final RewardedCallback showCallback = new RewardedCallback(this);
    public @Nullable Function0<Unit> onRewardEarned;

    public AdMobRewardedAd(@NotNull WeakReference<Activity> weakActivity, @NotNull String adPosition, int weight) {
        super(adPosition, weight);
        this.activityRef = weakActivity;
    }

    public void show() {
        RewardedAd ad = rewardedAd;
        if (ad == null) return;
        Activity activity = this.activityRef.get();
        // Both a loaded ad and a live Activity are required; otherwise nothing happens and no
        // callback fires.
        if (ad.isLoaded() && activity != null) {
            ad.show(activity, showCallback);
        }
    }
}
