/*
 * Bridges a native request to the holder's optional callbacks. A failure passes a message to
 * onFailedToLoad; a success stores the ad, ad control and expiry in the holder, then calls
 * onAdLoaded with null. Unlike NativeAdLoadedListener, it leaves every scheduler store untouched.
 */
package ads.cache;

import net.pubnative.lite.sdk.models.NativeAd;
import net.pubnative.lite.sdk.nativead.HyBidNativeAdRequest;

import org.jetbrains.annotations.Nullable;

import ads.interstitial.hybid.NativeAdAdapter;
import app.ad.config.AdIdConfig;
import app.ad.config.NativeAdConfig;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class NativeAdRequestListener implements HyBidNativeAdRequest.RequestListener {
   public final NativeAdAdapter holder;
   public final AdIdConfig adConfig;

   public NativeAdRequestListener(NativeAdAdapter holder, AdIdConfig adConfig) {
      this.holder = holder;
      this.adConfig = adConfig;
   }

   @Override
   public void onRequestFail(@Nullable Throwable error) {
      Function1 onLoadFailed = this.holder.onFailedToLoad;
      if (onLoadFailed != null) {
         // When the error or its message is null, String.valueOf passes the text null.
         onLoadFailed.invoke(String.valueOf(error != null ? error.getMessage() : null));
      }
   }

   @Override
   public void onRequestSuccess(@Nullable NativeAd nativeAd) {
      NativeAdAdapter loadedHolder = this.holder;
      NativeAdConfig adControl = this.adConfig.adControl;
      // A null ad throws here, before the holder is changed.
      Intrinsics.checkNotNullParameter(nativeAd, "nativeAd");
      loadedHolder.nativeAd = nativeAd;
      loadedHolder.adControl = adControl;
      this.holder.setExpiryMillis(this.adConfig.expiredTime);
      Function1 onLoaded = this.holder.onAdLoaded;
      if (onLoaded != null) {
         onLoaded.invoke(null);
      }
   }
}
