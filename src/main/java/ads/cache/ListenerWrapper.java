/*
 * Forwards every ad event from a network load to the caller's listener but rewrites failures and
 * loads: failures always reach the caller with code 0, and loads are always marked as not from
 * cache.
 */
package ads.cache;

import app.ads.base.BaseAd;

import ads.listener.AdListener2;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ListenerWrapper extends AdListener2 {
   public final AdListener2 listener;
   public final String adPosition;

   public ListenerWrapper(AdListener2 listener, String adPosition) {
      super();
      this.listener = listener;
      this.adPosition = adPosition;
   }

   @Override
   public void onAdClicked() {
      this.listener.onAdClicked();
   }

   @Override
   public void onAdClosed() {
      this.listener.onAdClosed();
   }

   @Override
   public void onAdFailed(@NotNull String error, int code) {
      Intrinsics.checkNotNullParameter(error, "error");
      // Only code -10 triggers the cache fallback; taking the ad removes it from AdCache, and it
      // is delivered with fromCache false.
      if (code == -10) {
         // Fall back to a cached ad when every request failed
         BaseAd cachedAd = AdCache.instance.pollAd(this.adPosition);
         if (cachedAd != null) {
            this.listener.onAdLoaded(cachedAd, false);
            return;
         }

         this.listener.onAdFailed("Request all but failed!", 0);
         return;
      }

      this.listener.onAdFailed(error, 0);
   }

   @Override
   public void onAdImpression() {
      this.listener.onAdImpression();
   }

   @Override
   public void onAdLoaded(@NotNull BaseAd ad, boolean fromCache) {
      Intrinsics.checkNotNullParameter(ad, "ad");
      // fromCache is always forwarded as false, whatever the network side reported.
      this.listener.onAdLoaded(ad, false);
   }

   @Override
   public void onAdOpened() {
      this.listener.onAdOpened();
   }
}
