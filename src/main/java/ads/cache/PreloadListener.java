/*
 * Handles preloads: a loaded ad goes into AdCache under this listener's position, and a failure
 * has no effect beyond formatting the position.
 */
package ads.cache;

import app.ads.base.BaseAd;

import ads.listener.AdListener2;
import ads.listener.AdUtils;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class PreloadListener extends AdListener2 {
   public final String adPosition;

   public PreloadListener(String adPosition) {
      super();
      this.adPosition = adPosition;
   }

   @Override
   public void onAdFailed(@NotNull String error, int code) {
      Intrinsics.checkNotNullParameter(error, "error");
      AdUtils.formatPosition(this.adPosition);
   }

   @Override
   public void onAdLoaded(@NotNull BaseAd ad, boolean fromCache) {
      Intrinsics.checkNotNullParameter(ad, "ad");
      // Message is built but not written anywhere
      String message = AdUtils.formatPosition(ad.adPosition) + " Preload Ad: " + ad;
      // The ad is filed under this listener's position, not its own adPosition, and cacheAd
      // re-sorts so a heavier preload is served first.
      AdCache.instance.cacheAd(this.adPosition, ad);
   }
}
