/*
 * Builds ad-stats JSON records and passes them to one per-format handler object chosen by the ad
 * zone's MaxAdFormat. The constructor fills a map with six handlers (banner, leader, MREC,
 * interstitial, rewarded, rewarded interstitial). trackAdEvent and trackAdLoadFailure both return
 * early unless isTrackingEnabled reports true, which needs both the tracking setting and the
 * started flag. A load failure whose zone has no format skips the map and goes through the static
 * reporting path on the handler class, and by default is reported only once per process.
 */
package app.ads.display;

import app.ads.nativead.AdLogger;
import app.ads.nativead.AdSettingKey;
import app.ads.nativead.AppContext;
import app.util.json.JsonUtils;

import com.applovin.impl.sdk.AppLovinAdBase;
import com.applovin.mediation.MaxAdFormat;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdStatsManager {
    public volatile boolean initialized;
    public LinkedHashSet<AdUtils> zones = new LinkedHashSet<>();
    public final Object zonesLock = new Object();
    public final AppContext sdk;
    public final AdLogger logger;
    /**
     * Tracking stays off while this flag is false, even when the tracking setting is on, because
     * isTrackingEnabled requires both.
     */
    public final AtomicBoolean started;

    /**
     * Filled once in the constructor with six formats; a lookup for any other format returns null.
     */
    public final Map<MaxAdFormat, com.applovin.impl.sdk.ad.f> adManagers;

    public AdStatsManager(AppContext sdk) {
        this.sdk = sdk;
        logger = sdk.logger;
        started = new AtomicBoolean();

        adManagers = new HashMap<>( 5 );
        adManagers.put( MaxAdFormat.BANNER, new com.applovin.impl.sdk.ad.f( MaxAdFormat.BANNER, sdk ) );
        adManagers.put( MaxAdFormat.LEADER, new com.applovin.impl.sdk.ad.f( MaxAdFormat.LEADER, sdk ) );
        adManagers.put( MaxAdFormat.MREC, new com.applovin.impl.sdk.ad.f( MaxAdFormat.MREC, sdk ) );
        adManagers.put( MaxAdFormat.INTERSTITIAL, new com.applovin.impl.sdk.ad.f( MaxAdFormat.INTERSTITIAL, sdk ) );
        adManagers.put( MaxAdFormat.REWARDED, new com.applovin.impl.sdk.ad.f( MaxAdFormat.REWARDED, sdk ) );
        adManagers.put( MaxAdFormat.REWARDED_INTERSTITIAL, new com.applovin.impl.sdk.ad.f( MaxAdFormat.REWARDED_INTERSTITIAL, sdk ) );
    }

    /**
     * Builds one JSON record per call and hands it, with the ad's zone, to the handler for that
     * zone's format.
     */
    public void trackAdEvent(AppLovinAdBase ad, boolean isPreloadEvent, boolean forBidding) {
        if ( !isTrackingEnabled() ) return;

        final com.applovin.impl.sdk.ad.f adManager = adManagers.get( ad.getAdZone().getFormat() );
        // This assert is only evaluated when Java assertions are enabled at runtime.
        assert adManager != null;

        final JSONObject json = new JSONObject();
        JsonUtils.putLongProperty( json, "ad_id", ad.getAdIdNumber(), adManager.a );
        // The conversion truncates, so a creation time of 90,500 ms is stored as 90 seconds.
        JsonUtils.putLongProperty( json, "ad_created_ts_s", TimeUnit.MILLISECONDS.toSeconds( ad.getCreatedAtMillis() ), adManager.a );
        JsonUtils.putBooleanProperty( json, "is_preloaded", isPreloadEvent, adManager.a );
        JsonUtils.putBooleanProperty( json, "for_bidding", forBidding, adManager.a );

        adManager.b( ad.getAdZone(), json );
    }

    /**
     * The zone's format picks the branch: a known format uses that format's handler, while a null
     * format is reported as an unknown zone.
     */
    public void trackAdLoadFailure(AdUtils zone, boolean forBidding, int errorCode) {
        if ( !isTrackingEnabled() ) return;

        final MaxAdFormat format = zone.getFormat();
        if ( format != null )
        {
            final com.applovin.impl.sdk.ad.f adManager = adManagers.get( format );
            assert adManager != null;

            final JSONObject json = new JSONObject();
            JsonUtils.putIntProperty( json, "error_code", errorCode, adManager.a );
            JsonUtils.putBooleanProperty( json, "for_bidding", forBidding, adManager.a );

            adManager.b( zone, json );
        } else
          {
            // With REPEAT_UNKNOWN_ZONE_REPORTS off, the static flag i on the handler class lets
            // only the first unknown-zone failure through for all instances; with it on, every
            // such failure is reported.
            if ( !sdk.getSetting( AdSettingKey.REPEAT_UNKNOWN_ZONE_REPORTS ) ) {
                // Only report this once
                if ( com.applovin.impl.sdk.ad.f.i ) return;
                com.applovin.impl.sdk.ad.f.i = true;
            }

            // The JSON record comes from the static helper built from the zone rather than from an
            // empty object, and the error code is added to it.
            final JSONObject json = com.applovin.impl.sdk.ad.f.a( zone, sdk );
            JsonUtils.putIntProperty( json, "error_code", errorCode, sdk );

            com.applovin.impl.sdk.ad.f.d( com.applovin.impl.sdk.ad.f.b.UNKNOWN_ZONE, com.applovin.impl.sdk.ad.f.b.NONE, new JSONArray().put( json ), null, sdk );
        }
    }

    /**
     * Both conditions are read on every call, so a change to the setting or to started takes
     * effect on the next tracking call.
     */
    public final boolean isTrackingEnabled() {
        return sdk.getSetting( AdSettingKey.AD_STATS_TRACKING_ENABLED ) && started.get();
    }
}
