/*
 * Adds only a non-null store requirement to AdScheduler; the check follows super because the super
 * call must come first.
 */
package ads.cache;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public final class BannerScheduler extends AdScheduler {
   public BannerScheduler(@NotNull AdConfigStore adScheduler) {
      super(adScheduler);
      Intrinsics.checkNotNullParameter(adScheduler, "adScheduler");
   }
}
