/*
 * An AdScheduler that insists on a store; a null still reaches the base constructor before the
 * check throws.
 */
package ads.cache;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public final class InterstitialScheduler extends AdScheduler {
   public InterstitialScheduler(@NotNull AdConfigStore adScheduler) {
      super(adScheduler);
      Intrinsics.checkNotNullParameter(adScheduler, "adScheduler");
   }
}
