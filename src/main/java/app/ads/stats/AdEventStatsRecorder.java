/*
 * Applies per-ad stat updates to the AdEventStats that the manager's getStatsForAd returns for the
 * ad, and queues submission. Each update does nothing when the ad or event is null or
 * AD_EVENT_STATS_ENABLED is off. Each update picks the JSON key from the event's key or
 * alternateKey, depending on USE_ALTERNATE_STAT_KEYS at the time of the call. The update methods
 * return this so calls can be chained before submit.
 */
package app.ads.stats;

import com.applovin.impl.sdk.AppLovinAdBase;

import org.json.JSONArray;

import app.ads.nativead.AdSettingKey;
import app.util.json.JsonUtils;

public class AdEventStatsRecorder {
    public final AppLovinAdBase ad;
    public final AdEventStatsManager manager;

    /**
     * Only the third argument is stored and used; every method reads settings, locks and stats
     * through it.
     */
    public AdEventStatsRecorder(AdEventStatsManager statsManager, AppLovinAdBase ad, AdEventStatsManager manager) {
        this.ad = ad;
        this.manager = manager;
    }

    /**
     * Reads the current counter with 0 as the default and stores it plus one, so an absent key
     * becomes 1 and a stored 4 becomes 5.
     */
    public AdEventStatsRecorder incrementStat(AdEventType event) {
        if ( ad != null && event != null && manager.sdk.getSetting( AdSettingKey.AD_EVENT_STATS_ENABLED ) ) {
            // Holding statsLock makes the read and the write one step with respect to other
            // setStat and incrementStat calls, so concurrent increments cannot overwrite each
            // other.
            synchronized ( manager.statsLock ) {
                final String key = manager.sdk.getSetting( AdSettingKey.USE_ALTERNATE_STAT_KEYS ) ? event.alternateKey : event.key;
                final AdEventStats adStats = manager.getStatsForAd( ad );
                final long value = JsonUtils.getLongProperty( adStats.stats, key, 0L, adStats.sdk ) + 1L;
                JsonUtils.putLongProperty( adStats.stats, key, value, adStats.sdk );
            }
        }
        return this;
    }

    /**
     * Overwrites any earlier value stored under the key.
     */
    public AdEventStatsRecorder setStat(AdEventType event, long value) {
        if ( ad != null && event != null && manager.sdk.getSetting( AdSettingKey.AD_EVENT_STATS_ENABLED ) ) {
            synchronized ( manager.statsLock ) {
                final String key = manager.sdk.getSetting( AdSettingKey.USE_ALTERNATE_STAT_KEYS ) ? event.alternateKey : event.key;
                final AdEventStats adStats = manager.getStatsForAd( ad );
                JsonUtils.putLongProperty( adStats.stats, key, value, adStats.sdk );
            }
        }
        return this;
    }

    public AdEventStatsRecorder appendStat(AdEventType event, String value) {
        if ( ad != null && event != null && manager.sdk.getSetting( AdSettingKey.AD_EVENT_STATS_ENABLED ) ) {
            // Array appends lock on arrayStatsLock, not statsLock, so they are serialized only
            // with other appends.
            synchronized ( manager.arrayStatsLock ) {
                final String key = manager.sdk.getSetting( AdSettingKey.USE_ALTERNATE_STAT_KEYS ) ? event.alternateKey : event.key;
                final AdEventStats adStats = manager.getStatsForAd( ad );
                // A missing key starts from an empty array; the value is appended and the array is
                // stored back under the same key.
                final JSONArray values = JsonUtils.getJsonArrayProperty( adStats.stats, key, new JSONArray(), adStats.sdk );
                values.put( value );
                JsonUtils.putJsonArrayProperty( adStats.stats, key, values, adStats.sdk );
            }
        }
        return this;
    }

    /**
     * Runs StatsSubmitRunnable on the task executor and returns without waiting; nothing is queued
     * when stats are disabled.
     */
    public void submit() {
        if ( manager.sdk.getSetting( AdSettingKey.AD_EVENT_STATS_ENABLED ) ) {
            manager.sdk.taskManager.executor.execute( new StatsSubmitRunnable( manager ) );
        }
    }
}
