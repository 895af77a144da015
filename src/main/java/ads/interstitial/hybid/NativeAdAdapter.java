/*
 * Adapts a HyBid native ad to the NativeAd2 binding interface that fills a native ad layout. Every
 * bind method reads the nativeAd field, and when it is null it sets null text or loads a null
 * image URL rather than failing. Text views receive the title, description or call-to-action text,
 * and images are loaded through Glide with the application context. Tracking starts in
 * registerView or registerViews and stops in onDestroy. A fresh NativeAdListener2 forwards clicks
 * and impressions back to this adapter.
 */
package ads.interstitial.hybid;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.torbelia.proxy.fast.base.APP;

import java.util.List;

import net.pubnative.lite.sdk.models.NativeAd;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.ad.config.NativeAdConfig;
import app.ads.base.NativeAd2;

public final class NativeAdAdapter extends NativeAd2 {
    /**
     * Returned unchanged by getAdData, and null until assigned.
     */
    public NativeAdConfig adControl;
    public NativeAd nativeAd;

    public NativeAdAdapter(@NotNull String adPosition, int weight) {
        super(adPosition, weight);
    }

    @Override
    @NotNull
    public String getAdvertiserName() {
        return "Pub";
    }

    @Override
    @Nullable
    public NativeAdConfig getAdData() {
        return this.adControl;
    }

    @Override
    public void onDestroy() {
        NativeAd ad = this.nativeAd;
        if (ad != null) {
            ad.stopTracking();
        }
    }

    @Override
    public void registerView(@NotNull View view) {
        NativeAd ad = this.nativeAd;
        if (ad != null) {
            // Each call creates a new listener bound to this adapter.
            ad.startTracking(view, new NativeAdListener2(this));
        }
    }

    @Override
    public void registerViews(@Nullable View container, @NotNull List<? extends View> viewList) {
        // A null container is rejected with IllegalArgumentException, while a null nativeAd just
        // returns. Tracking covers the container as a whole.
        if (container != null) {
            NativeAd ad = this.nativeAd;
            if (ad != null) {
                ad.startTracking(container, new NativeAdListener2(this));
                return;
            }
            return;
        }
        throw new IllegalArgumentException("pubNative register failed");
    }

    @Override
    public void render(@NotNull Context context, @Nullable View parent, @NotNull FrameLayout adChoicesViewContainer) {
        NativeAd ad = this.nativeAd;
        if (ad != null) {
            // Adds the SDK's content-info view to the container, and each repeated call adds
            // another one.
            adChoicesViewContainer.addView(ad.getContentInfo(context));
        }
    }

    @Override
    public void bindBody(@Nullable View parent, @NotNull TextView textView) {
        NativeAd ad = this.nativeAd;
        textView.setText(ad != null ? ad.getTitle() : null);
    }

    @Override
    public void bindCallToAction(@Nullable View parent, @NotNull View mediaView) {
        if (mediaView instanceof ImageView) {
            // Loads the ad's banner image as a bitmap, and only when the target is an ImageView;
            // other view types are left untouched.
            RequestBuilder<Bitmap> glideRequest = Glide.with(APP.getAppContext()).asBitmap();
            NativeAd ad = this.nativeAd;
            glideRequest.load(ad != null ? ad.getBannerUrl() : null);
            glideRequest.into((ImageView) mediaView);
        }
    }

    @Override
    public void bindHeadline(@Nullable View parent, @NotNull TextView textView) {
        NativeAd ad = this.nativeAd;
        textView.setText(ad != null ? ad.getDescription() : null);
    }

    @Override
    public void bindIcon(@Nullable View parent, @NotNull View view) {
        // The view is made non-clickable before its text is set to the call-to-action label.
        view.setClickable(false);
        if (view instanceof Button) {
            Button button = (Button) view;
            NativeAd ad = this.nativeAd;
            button.setText(ad != null ? ad.getCallToActionText() : null);
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            NativeAd ad = this.nativeAd;
            textView.setText(ad != null ? ad.getCallToActionText() : null);
        }
    }

    @Override
    public void bindMedia(@Nullable View parent, @NotNull View imageView) {
        RequestBuilder<Bitmap> glideRequest = Glide.with(APP.getAppContext()).asBitmap();
        NativeAd ad = this.nativeAd;
        glideRequest.load(ad != null ? ad.getIconUrl() : null);
        // The view is cast to ImageView and receives the ad's icon image.
        glideRequest.into((ImageView) imageView);
    }
}
