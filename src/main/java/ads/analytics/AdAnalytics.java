package ads.analytics;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import crash.config.BaseConfig;

import ads.listener.AdUtils;

/**
 * Config stored under the name "ad_analytics"; it maps action names to integers.
 */
public final class AdAnalytics extends BaseConfig {
   @NotNull
   public static final Lazy instanceLazy;
   @NotNull
   public static final AdAnalytics instance;

   static {
      instance = null;
      instanceLazy = AdUtils.lazy(LazyThreadSafetyMode.SYNCHRONIZED, SupplierLambda.instance);
   }

   public AdAnalytics() {
      super("ad_analytics");
   }

   /**
    * The instance is created on first call, and the SYNCHRONIZED lazy mode gives concurrent first
    * callers the same object.
    */
   @NotNull
   public static final AdAnalytics getInstance() {
      return (AdAnalytics) instanceLazy.getValue();
   }

   /**
    * A null action throws before any lookup.
    */
   public final int indexOfAction(@NotNull String action) {
      Intrinsics.checkNotNullParameter(action, "action");
      return BaseConfig.getIntDefault(this, action, 0, 2, null);
   }
}
