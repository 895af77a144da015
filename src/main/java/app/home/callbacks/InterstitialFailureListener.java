/*
 * Ad listener that keeps the presenter's bannerPending flag up to date: a failure sets it, while a
 * loaded banner clears it and is passed to the view through an AdShowAction.
 */
package app.home.callbacks;

import app.ads.base.BannerAd;
import app.ads.base.BaseAd;
import ads.listener.AdListener2;

import org.jetbrains.annotations.NotNull;

import unnamed.AdShowAction;

public final class InterstitialFailureListener extends AdListener2 {
    public final ConnectPresenter owner;

    public InterstitialFailureListener(ConnectPresenter connectPresenter) {
        this.owner = connectPresenter;
    }

    @Override
    public void onAdLoaded(@NotNull BaseAd baseAd, boolean z) {
        // Loaded ads that are not banners leave both the flag and the view unchanged.
        if (baseAd instanceof BannerAd) {
            this.owner.bannerPending = false;
            this.owner.withView(new AdShowAction(3, baseAd));
        }
    }

    @Override
    public void onAdFailed(@NotNull String str, int i) {
        this.owner.bannerPending = true;
    }
}
