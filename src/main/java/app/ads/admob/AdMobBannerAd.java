/*
 * Wraps a Google Mobile Ads banner view as a BannerAd. The view is assigned from outside, and the
 * listener built around this object turns SDK callbacks into the BaseAd hooks.
 */
package app.ads.admob;

import android.view.ViewGroup;
import android.view.ViewParent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import org.jetbrains.annotations.NotNull;

import app.ads.base.BannerAd;

public final class AdMobBannerAd extends BannerAd {
    /**
     * Assigned from outside; while it is null, showIn does nothing.
     */
    public AdView adView;
    @NotNull
    public final AdListener adListener = new BannerAdListener(this);

    public AdMobBannerAd(@NotNull String adPosition, int weight) {
        super(adPosition, weight);
    }

    @Override
    public void showIn(@NotNull ViewGroup adContainer) {
        if (adView != null) {
            // A view can have only one parent, so the banner is detached from any earlier
            // container before it is added here.
            ViewParent parent = adView.getParent();
            ViewGroup viewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
            if (viewGroup != null) {
                viewGroup.removeView(adView);
            }
            adContainer.addView(adView);
        }
    }
}
