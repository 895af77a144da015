/*
 * Only requires that a store be supplied to the base AdScheduler; the check runs after super,
 * which must come first.
 */
package ads.cache;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public final class NativeScheduler extends AdScheduler {
   public NativeScheduler(@NotNull AdConfigStore adScheduler) {
      super(adScheduler);
      Intrinsics.checkNotNullParameter(adScheduler, "adScheduler");
   }
}
