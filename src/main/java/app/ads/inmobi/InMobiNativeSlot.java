/*
 * Native ad slot that fills app-provided views from a loaded InMobiNative, which the listener
 * stores in nativeAd. Each bind method reads nativeAd at call time and passes null to the view
 * when no ad has loaded. Text views get the ad's call-to-action text, description and title, an
 * ImageView gets the icon image loaded through Glide, and InMobi's primary view is added beside a
 * placeholder. The registration and render hooks do nothing for this network.
 */
package app.ads.inmobi;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.NativeAdEventListener;
import com.torbelia.proxy.fast.base.APP;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.ad.config.NativeAdConfig;
import app.ads.base.NativeAd2;

public final class InMobiNativeSlot extends NativeAd2 {
    public InMobiNative nativeAd;
    /**
     * Returned as-is by getAdData, so that method may return null.
     */
    public NativeAdConfig adControl;
    @NotNull
    public final NativeAdEventListener nativeListener = new InMobiNativeListener(this);

    public InMobiNativeSlot(@NotNull String adPosition, int loadTime) {
        super(adPosition, loadTime);
    }

    @Override
    @Nullable
    public NativeAdConfig getAdData() {
        return adControl;
    }

    @Override
    @NotNull
    public String getAdvertiserName() {
        // Fixed label that identifies this network, independent of any loaded ad.
        return "inmobi";
    }

    @Override
    public void bindIcon(@Nullable View iconView, @NotNull View view) {
        // Although it is named bindIcon, this writes the ad's call-to-action text. A view that is
        // neither a TextView nor a Button is left unchanged.
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            InMobiNative nativeAd = this.nativeAd;
            textView.setText(nativeAd != null ? nativeAd.getAdCtaText() : null);
        } else if (view instanceof Button) {
            Button button = (Button) view;
            InMobiNative nativeAd = this.nativeAd;
            button.setText(nativeAd != null ? nativeAd.getAdCtaText() : null);
        }
    }

    @Override
    public void bindHeadline(@Nullable View headlineView, @NotNull TextView textView) {
        InMobiNative nativeAd = this.nativeAd;
        // The headline view receives the ad description, not the title.
        textView.setText(nativeAd != null ? nativeAd.getAdDescription() : null);
    }

    @Override
    public void bindBody(@Nullable View bodyView, @NotNull TextView textView) {
        InMobiNative nativeAd = this.nativeAd;
        // The body view receives the ad title.
        textView.setText(nativeAd != null ? nativeAd.getAdTitle() : null);
    }

    @Override
    public void registerViews(@Nullable View clickTrackingView, @NotNull List<? extends View> viewList) {
    }

    @Override
    public void registerView(@NotNull View view) {
    }

    @Override
    public void render(@NotNull Context context, @Nullable View adView, @NotNull FrameLayout adChoicesViewContainer) {
    }

    @Override
    public void bindMedia(@Nullable View headlineView, @NotNull View imageView) {
        // Glide is bound to the application context, so this request follows the application's
        // lifecycle rather than that of any one screen.
        RequestBuilder<Bitmap> builder = Glide.with(APP.getAppContext()).asBitmap();
        InMobiNative nativeAd = this.nativeAd;
        // Loads the icon URL, not a larger media image. When no ad has loaded, null is passed to
        // load.
        builder.load(nativeAd != null ? nativeAd.getAdIconUrl() : null);
        // The target must be an ImageView, otherwise this cast throws ClassCastException.
        builder.into((ImageView) imageView);
    }

    @Override
    public void bindCallToAction(@Nullable View headlineView, @NotNull View mediaView) {
        // The InMobi primary view is added next to the placeholder inside its parent
        ViewParent parent = mediaView.getParent();
        // If the placeholder has no ViewGroup parent, nothing is added.
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            InMobiNative nativeAd = this.nativeAd;
            // The primary view is built with the parent as its container and a width argument of
            // 0. It is then appended as the parent's last child, after the placeholder.
            group.addView(nativeAd != null ? nativeAd.getPrimaryViewOfWidth(APP.getAppContext(), null, group, 0) : null);
        }
    }
}
