/*
 * Holds one JSON stats record keyed by pk, with the creation time in epoch milliseconds under ts.
 * The optional sk1 and sk2 keys are added only when StringUtils.isValidString accepts them, so a
 * rejected value leaves the key absent rather than stored empty.
 */
package app.ads.stats;

import org.json.JSONObject;

import app.ads.nativead.AppContext;
import app.ads.util.StringUtils;
import app.util.json.JsonUtils;

public class AdEventStats {
    public final JSONObject stats;
    public final AppContext sdk;

    public AdEventStats(String pk, String sk1, String sk2, AppContext sdk, AdEventStatsSubmitter submitter) {
        this.sdk = sdk;
        stats = new JSONObject();

        JsonUtils.putStringProperty( stats, "pk", pk, sdk );
        JsonUtils.putLongProperty( stats, "ts", System.currentTimeMillis(), sdk );

        if ( StringUtils.isValidString( sk1 ) ) JsonUtils.putStringProperty( stats, "sk1", sk1, sdk );
        if ( StringUtils.isValidString( sk2 ) ) JsonUtils.putStringProperty( stats, "sk2", sk2, sdk );
    }

    @Override
    public String toString() {
        return "AdEventStats{stats='" + stats + '\'' + '}';
    }
}
