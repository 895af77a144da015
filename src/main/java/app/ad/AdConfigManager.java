/*
 * Builds an AdConfig for one ad placement from a JSON config that is parsed once and cached per
 * region key. The cache is reloaded when it is empty or the A/B key from RemoteConfigManager no
 * longer matches cachedLocale. The JSON is taken from AppSettings, first from the entry keyed by
 * region and then from "default". If neither parses, a bundled resource is decoded instead. Any
 * missing section clears the cache, so the next call reloads.
 */
package app.ad;

import com.base.lib.framework.BaseApplication;

import java.util.ArrayList;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.MultiComparator;

import vpn.fastvpn.freevpn.R;

import app.ad.config.AdConfig;
import app.ad.config.AdIdConfig;
import app.ad.config.NativeAdConfig;
import app.account.net.RequestHeaders;
import app.feedback.AppSettings;
import app.remoteconfig.RemoteConfigManager;

import java.util.Collections;

import kotlin.Lazy;

public abstract class AdConfigManager {

    @NotNull
    public static final AdConfigManager INSTANCE = null;

    /**
     * This lock guards only the writes to cachedConfig. Reads take an unlocked snapshot into a
     * local variable.
     */
    public static final Object cacheLock = new Object();
    /**
     * Null means the next getAdConfig call must reload.
     */
    public static JSONObject cachedConfig = null;
    /**
     * Holds the region key uppercased with the default locale, such as "us" stored as "US". The
     * staleness check uses equalsIgnoreCase, so the raw key still matches.
     */
    public static String cachedLocale = "";

    public static final void clearCache() {
        synchronized (cacheLock) {
            cachedConfig = null;
        }
    }

    /**
     * Returns null when no config could be loaded or when the placement, its "content" section or
     * its "ma" array is missing.
     */
    @Nullable
    public static final AdConfig getAdConfig(@NotNull String adPosition) {
        String locale;
        JSONObject config;

        // Reload when nothing is cached or the region key has changed
        if (cachedConfig == null || !cachedLocale.equalsIgnoreCase(RemoteConfigManager.getInstance().getAdAbTest())) {
            Lazy lazy = RemoteConfigManager.lazyInstance$delegate;
            String adConfigStr = RemoteConfigManager.getInstance().getAdAbTest();
            // An empty key stays empty and is then used as-is to look up a JSON entry.
            if (adConfigStr.length() == 0) {
                locale = "";
            } else {
                Locale defaultLocale = Locale.getDefault();
                locale = adConfigStr.toUpperCase(defaultLocale);
            }
            cachedLocale = locale;

            AppSettings settings = AppSettings.getInstance();
            String configJson = settings.getString(settings.adsConfigKey, null);
            // With no stored setting the text is "", and new JSONObject("") throws. The catch then
            // leaves config null, which triggers the resource fallback.
            if (configJson == null) {
                configJson = "";
            }
            try {
                JSONObject root = new JSONObject(configJson);
                // The region's "c" object is used first; if it is absent, the "c" object of
                // "default" is used.
                JSONObject localeConfig = root.optJSONObject(cachedLocale);
                config = localeConfig != null ? localeConfig.optJSONObject("c") : null;
                if (config == null) {
                    JSONObject defaultConfig = root.optJSONObject("default");
                    config = defaultConfig != null ? defaultConfig.optJSONObject("c") : null;
                }
            } catch (Exception e) {
                config = null;
            }
            // Fall back to the config bundled in the resources
            if (config == null) {
                try {
                    String invoke = RequestHeaders.INSTANCE.decodeReversed(BaseApplication.getAppContext().getString(R.string.config_record));
                    // A null decode becomes "", which fails to parse and leaves the cache null, so
                    // each later call retries the whole load.
                    if (invoke == null) {
                        invoke = "";
                    }
                    config = new JSONObject(invoke);
                } catch (Exception e) {
                    config = null;
                }
            }
            synchronized (cacheLock) {
                cachedConfig = config;
            }
        }

        // Snapshotting the field means a concurrent clearCache cannot null it out in the middle of
        // this read.
        JSONObject cached = cachedConfig;
        if (cached != null) {
            // optInt returns -1 when a limit key is absent.
            int globalShowLimit = cached.optInt("pacers", -1);
            int globalClickLimit = cached.optInt("dayboy", -1);

            JSONObject content = cached.optJSONObject("content");
            if (content == null) {
                // Clearing the cache forces a full reload on the next call, for any placement.
                clearCache();
                return null;
            }

            JSONObject adPlacement = content.optJSONObject(adPosition);
            if (adPlacement == null) {
                clearCache();
                return null;
            }

            int showLimit = adPlacement.optInt("rollo", -1);
            int clickLimit = adPlacement.optInt("mellow", -1);

            JSONArray adArray = adPlacement.optJSONArray("ma");
            if (adArray == null) {
                clearCache();
                return null;
            }

            ArrayList<AdIdConfig> idList = new ArrayList<>();
            int count = adArray.length();

            for (int i = 0; i < count; i++) {
                // A malformed entry is skipped
                try {
                    JSONObject itemJson = adArray.getJSONObject(i);
                    boolean enable = itemJson.optBoolean("fatiha");
                    String source = itemJson.optString("rapid");
                    int priority = itemJson.optInt("priority");
                    String type = itemJson.optString("lumps");
                    String id = itemJson.optString("harper");
                    // The value is in seconds and is stored as milliseconds, so 30 becomes 30000.
                    // A missing value gives 0.
                    long expiredTime = itemJson.optLong("wavies") * 1000;
                    // If "pls" is absent the default is 10, giving 10000 ms. The 1000L factor
                    // makes the product a long.
                    long timeout = itemJson.optInt("pls", 10) * 1000L;

                    NativeAdConfig nativeConfig;
                    JSONObject controlJson = itemJson.optJSONObject("ad_control");
                    if (controlJson == null) {
                        nativeConfig = null;
                    } else {
                        int skipTime = controlJson.optInt("vishnu");
                        // optDouble returns NaN for a missing key, so these floats can be NaN.
                        float topStyleProbability = (float) controlJson.optDouble("luging");
                        float skipRange = (float) controlJson.optDouble("feats");
                        boolean skipAds = controlJson.optBoolean("ardour");
                        boolean autoSkip = controlJson.optBoolean("auto_skip");
                        boolean iconEnable = controlJson.optBoolean("space");
                        boolean titleEnable = controlJson.optBoolean("exempt");
                        boolean descEnable = controlJson.optBoolean("saccos");
                        boolean imgEnable = controlJson.optBoolean("slake");
                        boolean ctaEnable = controlJson.optBoolean("wart");
                        nativeConfig = new NativeAdConfig(topStyleProbability, skipRange, skipTime, skipAds, autoSkip, iconEnable, titleEnable, descEnable, imgEnable, ctaEnable);
                    }
                    // Mask 128 sets only the startRequestTms default (0). Bit 64 is clear, so the
                    // parsed timeout is kept.
                    idList.add(new AdIdConfig(enable, source, priority, type, id, expiredTime, timeout, 0L, nativeConfig, 128));
                } catch (JSONException e) {
                    e.getMessage();
                }
            }

            // Lists of 0 or 1 entries are left unsorted; longer lists are ordered by
            // MultiComparator.
            if (idList.size() > 1) {
                Collections.sort(idList, new MultiComparator<>(0));
            }

            // The root-level "pacers" and "dayboy" values become allShowLimit and allClickLimit.
            // The placement's "rollo" and "mellow" values become showLimit and clickLimit.
            return new AdConfig(adPosition, globalShowLimit, globalClickLimit, showLimit, clickLimit, idList);
        }

        return null;
    }
}
