/*
 * Map of AdEventStats kept in insertion order, whose size is capped by MAX_CACHED_AD_EVENT_STATS,
 * read again on each insertion.
 */
package app.ads.stats;

import java.util.LinkedHashMap;
import java.util.Map;

import app.ads.nativead.AdSettingKey;

public class EventStatsCache extends LinkedHashMap<String, AdEventStats> {
    public final AdEventStatsManager manager;

    public EventStatsCache(AdEventStatsManager manager, AdEventStatsSubmitter submitter) {
        this.manager = manager;
    }

    /**
     * LinkedHashMap calls this after each put: with a limit of 3, the fourth entry makes the size
     * 4, so the eldest entry is dropped and the size returns to 3, one eviction per insertion.
     */
    @Override
    public boolean removeEldestEntry(Map.Entry<String, AdEventStats> eldest) {
        final int maxSize = manager.sdk.getSetting( AdSettingKey.MAX_CACHED_AD_EVENT_STATS );
        return size() > maxSize;
    }
}
