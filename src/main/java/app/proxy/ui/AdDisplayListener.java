/*
 * Receives ad-load callbacks for a ProtocolActivity and decides what happens to each loaded ad. If
 * the activity is resumed and the ad is a NativeAd2, the placeholder view and the AdFrameLayout
 * are made visible and the ad is bound to the layout's child views. If the activity is not
 * resumed, the ad is cached instead.
 */
package app.proxy.ui;

import android.view.View;

import app.ads.base.BaseAd;
import app.ads.base.NativeAd2;
import ads.cache.AdCache;
import ads.listener.AdListener2;

import com.torbelia.proxy.fast.ad.AdFrameLayout;
import com.torbelia.proxy.fast.slide.ProtocolActivity;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import unnamed.ViewCollectLambda;

import vpn.fastvpn.freevpn.R;

public final class AdDisplayListener extends AdListener2 {
    public final ProtocolActivity activity;
    public final AdFrameLayout adLayout;
    public final View view;

    public AdDisplayListener(ProtocolActivity protocolActivity, View view2, AdFrameLayout adFrameLayout, String str) {
        this.activity = protocolActivity;
        this.view = view2;
        this.adLayout = adFrameLayout;
    }

    @Override // ads.listener.AdListener2
    public void onAdLoaded(@NotNull BaseAd baseAd, boolean z) {
        Intrinsics.checkNotNullParameter(baseAd, "ad");
        Intrinsics.checkNotNullParameter(baseAd, "ad");
        // isResumed is read at callback time, so an ad that finishes loading after the activity
        // pauses goes to the cache rather than into the layout.
        if (this.activity.isResumed) {
            // A resumed activity given any other ad type returns without showing or caching it.
            if (baseAd instanceof NativeAd2) {
                this.view.setVisibility(View.VISIBLE);
                NativeAd2 nativeAd = (NativeAd2) baseAd;
                AdFrameLayout adFrameLayout = this.adLayout;
                Intrinsics.checkNotNullParameter(nativeAd, "ad");
                Intrinsics.checkNotNullParameter(adFrameLayout, "layoutAdFrameLayout");
                adFrameLayout.setVisibility(View.VISIBLE);
                ArrayList<View> arrayList = new ArrayList<>();
                new ViewCollectLambda(0, arrayList);
                // setAd runs before the ad-choice, title, description, media, icon and action
                // views are registered by resource id, and release is called only after all of
                // them.
                adFrameLayout.setAd(nativeAd);
                adFrameLayout.showAdChoice(R.id.ad_choice);
                adFrameLayout.registerTitleView(R.id.ad_title);
                adFrameLayout.registerDescriptionView(R.id.ad_desc);
                adFrameLayout.registerMediaView(R.id.ad_media_view);
                adFrameLayout.registerIconView(R.id.ad_icon);
                adFrameLayout.registerActionView(R.id.ad_action);
                adFrameLayout.release();
                return;
            }
            return;
        }
        // Not in the foreground: keep the ad for later
        AdCache.instance.cacheAd("ratio", baseAd);
    }
}
