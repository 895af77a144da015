/*
 * Provides one shared AdAnalytics, built on first request, that reads integer values for action
 * names through the BaseConfig it extends. It is constructed under the name ad_analytics.
 */
package ads.analytics;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import app.version.BaseConfig;


public final class AdAnalytics extends BaseConfig {
   @NotNull
   public static final Lazy instanceLazy;
   @NotNull
   public static final AdAnalytics instance;

   static {
      instance = null;
      // SYNCHRONIZED mode makes the first getInstance call build the value under a lock, so
      // concurrent callers all receive the same object.
      instanceLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, SupplierLambda.INSTANCE);
   }

   public AdAnalytics() {
      super("ad_analytics");
   }

   @NotNull
   public static final AdAnalytics getInstance() {
      return (AdAnalytics) instanceLazy.getValue();
   }

   public final int indexOfAction(@NotNull String action) {
      Intrinsics.checkNotNullParameter(action, "action");
      // An action with no stored value yields the default 0 passed to getInt.
      return getInt(action, 0);
   }
}
