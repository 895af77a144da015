/*
 * Contract for native ads whose parts go into the app's own layouts. render fills a container, the
 * bind methods attach the icon, headline, media, call-to-action and body views, and registerViews
 * marks which views take clicks.
 */
package app.ads.base;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.ad.config.NativeAdConfig;

public abstract class NativeAd2 extends BaseAd {

    public NativeAd2(@NotNull String adPosition,int weight) {
        super(adPosition, weight);
    }

    public abstract void render(@NotNull Context context, @Nullable View customView, @NotNull FrameLayout container);
    @Nullable
    public abstract NativeAdConfig getAdData();
    public abstract void registerView(@NotNull View container);


    /**
     * In each bind method the containing view may be null, but the target view may not.
     */
    public abstract void bindIcon(@Nullable View containView, @NotNull View iconView);

    public abstract void bindHeadline(@Nullable View containView, @NotNull TextView headline);

    public abstract void bindMedia(@Nullable View containView, @NotNull View mediaContainer);

    public abstract void bindCallToAction(@Nullable View containView, @NotNull View callToAction);

    public abstract void bindBody(@Nullable View containView, @NotNull TextView body);

    public abstract void registerViews(@Nullable View containView,@NotNull List<? extends View> clickableViews);


    public abstract @NotNull String getAdvertiserName();

}
