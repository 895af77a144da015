/*
 * Base for ads drawn inside a layout, where showIn places the ad's view into the container it is
 * given.
 */
package app.ads.base;

import android.view.ViewGroup;

import org.jetbrains.annotations.NotNull;

public abstract class BannerAd extends BaseAd {

    public BannerAd(@NotNull String adPosition, int weight) {
        super(adPosition, weight);
    }

    public abstract void showIn(@NotNull ViewGroup adContainer);
}
