/*
 * Holds an app-open ad for the FullScreenAd contract. Its load callback stores the loaded ad on
 * this slot, and its full-screen callback reports close and impression events.
 */
package app.ads.admob;

import com.google.android.gms.ads.appopen.AppOpenAd;

import org.jetbrains.annotations.NotNull;

import app.ads.base.FullScreenAd;

public final class AppOpenAdSlot extends FullScreenAd {
    @NotNull
    public final AppOpenAd.AppOpenAdLoadCallback loadCallback = new AppOpenLoadCallback(this);
    public AppOpenAd appOpenAd;
    public final FullScreenCallback fullScreenCallback = new FullScreenCallback(this);

    public AppOpenAdSlot(@NotNull String adPosition, int weight) {
        super(adPosition, weight);
    }

    @Override
    public void show() {
    }

    @Override
    public boolean isReady() {
        // Ready once any ad has been stored; its age is not checked against isExpired here.
        return null != appOpenAd;
    }

}
