/*
 * Base for ad callbacks: every event except onAdLoaded defaults to doing nothing, so subclasses
 * override only what they need.
 */
package ads.listener;

import app.ads.base.BaseAd;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public abstract class AdListener2 {
   @NotNull
   public AtomicBoolean loading = new AtomicBoolean(false);

   public void onAdClicked() {
   }

   public void onAdClosed() {
   }

   public void onAdFailed(@NotNull String error, int code) {
      Intrinsics.checkNotNullParameter(error, "error");
   }

   public void onAdImpression() {
   }

   /**
    * AdCache.loadAd passes true for a cache hit, while ListenerWrapper always passes false,
    * including for its cached fallback.
    */
   public abstract void onAdLoaded(@NotNull BaseAd ad, boolean fromCache);

   public void onAdOpened() {
   }
}
