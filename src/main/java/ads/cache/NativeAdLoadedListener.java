/*
 * Completes a native ad load. The arriving ad is stored in the holder with the config's ad
 * control, gets a paid-event listener built from the position, the current connection state and
 * the config, and gets the config's expiry. The position is then removed from the scheduler's
 * store before onLoaded receives the holder, so the position's entry is already gone when the
 * result is handled.
 */
package ads.cache;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import app.ad.config.AdIdConfig;
import app.ad.config.NativeAdConfig;
import app.ads.admob.AdmobNativeAd;
import app.ads.admob.PaidEventData;
import app.config3.ProxyEnvironment;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class NativeAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
   public final BannerScheduler scheduler;
   public final AdmobNativeAd holder;
   public final AdIdConfig adConfig;
   public final String adPosition;
   public final Function1 onLoaded;

   public NativeAdLoadedListener(BannerScheduler scheduler, AdmobNativeAd holder, AdIdConfig adConfig, String adPosition, Function1 onLoaded) {
      this.scheduler = scheduler;
      this.holder = holder;
      this.adConfig = adConfig;
      this.adPosition = adPosition;
      this.onLoaded = onLoaded;
   }

   @Override
   public final void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
      AdmobNativeAd loadedHolder = this.holder;
      Intrinsics.checkNotNullExpressionValue(nativeAd, "it");
      NativeAdConfig adControl = this.adConfig.adControl;
      loadedHolder.nativeAd = nativeAd;
      loadedHolder.adControl = adControl;
      ProxyEnvironment proxy = ProxyEnvironment.INSTANCE;
      PaidEventData adListener = new PaidEventData(this.adPosition, proxy.isConnected(), this.adConfig);
      // The listener goes through the holder field that was just set, so it attaches to the ad
      // that arrived.
      UnifiedNativeAd holderAd = this.holder.nativeAd;
      if (holderAd != null) {
         holderAd.setOnPaidEventListener(adListener.paidEventListener);
      }

      this.holder.setExpiryMillis(this.adConfig.expiredTime);
      this.scheduler.removeAd(this.adPosition);
      this.onLoaded.invoke(this.holder);
   }
}
