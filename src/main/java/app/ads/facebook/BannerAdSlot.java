/*
 * Wraps a Facebook AdView as a banner slot, with a listener field that sends the SDK's events back
 * into this slot. showIn moves the view into the container the caller passes, and it does nothing
 * until adView has been assigned.
 */
package app.ads.facebook;

import android.view.ViewGroup;
import android.view.ViewParent;

import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;

import org.jetbrains.annotations.NotNull;

import app.ads.base.BannerAd;

public final class BannerAdSlot extends BannerAd {
    @NotNull
    public final AdListener adListener = new BannerListener(this);
    public AdView adView;

    public BannerAdSlot(@NotNull String adPosition, int loadTime) {
        super(adPosition, loadTime);
    }

    @Override
    public void showIn(@NotNull ViewGroup adContainer) {
        AdView adView = this.adView;
        if (adView != null) {
            // Detach from a previous container before attaching to the new one
            ViewParent parent = adView.getParent();
            // Only a ViewGroup parent can remove the view. A parent of any other type is left as
            // it is, and then the add below runs anyway.
            ViewGroup group = parent instanceof ViewGroup ? (ViewGroup) parent : null;
            if (group != null) {
                group.removeView(adView);
            }
            adContainer.addView(this.adView);
        }
    }
}
