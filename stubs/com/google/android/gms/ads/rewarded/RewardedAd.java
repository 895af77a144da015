// Stand-in for Google Mobile Ads (play-services-ads, rewarded API of SDK 19): loads a placeholder and
// "shows" it by calling opened, reward, closed in order.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.StubSupport;

public class RewardedAd {
    private final Context context;
    private final String adUnitId;
    private OnPaidEventListener onPaidEventListener;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        final boolean noFill = MobileAds.isNoFillForTesting();
        StubSupport.post(() -> {
            if (noFill) {
                if (callback != null) callback.onRewardedAdFailedToLoad(StubSupport.ERROR_CODE_NO_FILL);
                return;
            }
            loaded = true;
            if (callback != null) callback.onRewardedAdLoaded();
        });
    }

    /**
     * The SDK displays the ad and grants the reward configured for the ad unit; this stub shows
     * nothing and, in one post, sends opened, a fixed reward of type "reward" and amount 1, then
     * closed.
     */
    public void show(Activity activity, final RewardedAdCallback callback) {
        if (!loaded) return;
        loaded = false;
        StubSupport.post(() -> {
            if (callback == null) return;
            callback.onRewardedAdOpened();
            callback.onUserEarnedReward(new RewardItem() {
                @Override
                public String getType() {
                    return "reward";
                }

                @Override
                public int getAmount() {
                    return 1;
                }
            });
            callback.onRewardedAdClosed();
        });
    }
}
