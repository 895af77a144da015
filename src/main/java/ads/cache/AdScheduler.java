/*
 * Records and clears per-position request configs in an optional AdConfigStore. Both operations
 * lock the store's map, and both do nothing when the store is null.
 */
package ads.cache;

import app.ad.config.AdIdConfig;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public abstract class AdScheduler {
   @Nullable
   public final AdConfigStore cache;

   public AdScheduler(@Nullable AdConfigStore cache) {
      this.cache = cache;
   }

   public void removeAd(@NotNull String adPosition) {
      Intrinsics.checkNotNullParameter(adPosition, "adPosition");
      AdConfigStore store = this.cache;
      if (store != null) {
         synchronized (store.configs) {
            store.configs.remove(adPosition);
         }
      }
   }

   public void putAd(@NotNull String adPosition, @NotNull AdIdConfig adConfig) {
      Intrinsics.checkNotNullParameter(adPosition, "adPosition");
      Intrinsics.checkNotNullParameter(adConfig, "adConfig");
      // Stamps the start in milliseconds taken from the monotonic nanosecond clock; for example,
      // 5,000,000,000 ns becomes 5000. This measures elapsed time, not wall-clock time.
      adConfig.startRequestTms = System.nanoTime() / 1000000;
      AdConfigStore store = this.cache;
      if (store != null) {
         synchronized (store.configs) {
            store.configs.put(adPosition, adConfig);
         }
      }
   }
}
