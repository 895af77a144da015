/*
 * Ad callback that either displays a freshly loaded native ad or keeps it for later. When the
 * presenter is resumed, a NativeAd2 makes adView and the ad layout visible. It then binds the ad
 * to the layout and registers the choice, title, description, media, icon and action views by id
 * before releasing the layout. When not resumed, the ad of any type goes into AdCache under its
 * position.
 */
package app.location.smart;

import android.view.View;

import ads.cache.AdCache;
import ads.listener.AdListener2;

import app.ads.base.BaseAd;
import app.ads.base.NativeAd2;

import com.torbelia.proxy.fast.ad.AdFrameLayout;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import unnamed.ViewCollectLambda;

import vpn.fastvpn.freevpn.R;

import kotlin.jvm.internal.Intrinsics;

public final class AdLoadCallback extends AdListener2 {
    public final ServerPresenter presenter;
    public final View adView;
    public final AdFrameLayout adLayout;
    public final String adPosition;

    public AdLoadCallback(ServerPresenter presenter, View adView, AdFrameLayout adFrameLayout, String adPosition) {
        this.presenter = presenter;
        this.adView = adView;
        this.adLayout = adFrameLayout;
        this.adPosition = adPosition;
    }

    @Override
    public void onAdLoaded(@NotNull BaseAd ad, boolean cache) {
        Intrinsics.checkNotNullParameter(ad, "ad");

        BaseAd ad1 = ad;
        // isResumed is false before the first resume and again after cleanup, which is when
        // caching takes over.
        if (this.presenter.isResumed) {
            // While resumed, an ad that is not a NativeAd2 is neither shown nor cached, and adView
            // stays hidden as showAdInto left it.
            if (ad instanceof NativeAd2) {
                this.adView.setVisibility(View.VISIBLE);

                NativeAd2 nativeAd = (NativeAd2) ad;

                AdFrameLayout layout = this.adLayout;

                Intrinsics.checkNotNullParameter(nativeAd, "ad");
                Intrinsics.checkNotNullParameter(layout, "layoutAdFrameLayout");


                layout.setVisibility(View.VISIBLE);
                ArrayList list = new ArrayList<>();
                new ViewCollectLambda(0, list);

                layout.setAd(nativeAd);
                layout.showAdChoice(R.id.ad_choice);
                layout.registerTitleView(R.id.ad_title);
                layout.registerDescriptionView(R.id.ad_desc);
                layout.registerMediaView(R.id.ad_media_view);
                layout.registerIconView(R.id.ad_icon);
                layout.registerActionView(R.id.ad_action);
                layout.release();

            }
        } else {
            AdCache.instance.cacheAd(this.adPosition, ad1);
        }
    }


}
