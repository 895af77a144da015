/*
 * An AdScheduler subclass whose only addition is a non-null check on the store, made after the
 * required super call.
 */
package ads.cache;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public final class RewardedScheduler extends AdScheduler {
   public RewardedScheduler(@NotNull AdConfigStore adScheduler) {
      super(adScheduler);
      Intrinsics.checkNotNullParameter(adScheduler, "adScheduler");
   }
}
