/*
 * Settings store named "main_config", built on BaseConfig. It parses a check delay from a JSON
 * setting and writes the multi-domain list. getInstance hands out a lazily built, lock-guarded
 * instance.
 */
package app.config2;

import app.version.BaseConfig;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class MainConfig extends BaseConfig {
    @NotNull
    public static final MainConfig instance;

    static {
        instance = new MainConfig();
    }

    public final String lastShowPromotionKey = "last_show_promotion";
    public MainConfig() {
        super("main_config");
    }

    public final int getTestDelay() {
        int delay = 5;
        try {
            String json = getString("test_delay_time", "{\"icmp\":1, \"auth\":4, \"check\":5}");
            // Only "check" is read. A missing key or bad JSON gives 5. The built-in default also
            // yields 5, while "{\"check\":3}" yields 3.
            delay = new JSONObject(json).getInt("check");
        } catch (Exception e) { }
        return delay;
    }

    public final void setMultiDomains(@NotNull String domains) {
        putString("multi_domains", domains);
    }

    private static final Lazy instanceHolder = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, MainConfigFactory.INSTANCE);

    @NotNull
    public static final MainConfig getInstance() {
        // Built once by MainConfigFactory on the first call and kept by the synchronized lazy
        // after that.
        return (MainConfig) instanceHolder.getValue();
    }
}
