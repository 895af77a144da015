/*
 * Submit task for an ad-stats payload that reports its result back through the owning stats
 * manager's logger. A failure logs a message with the error code, and a success flushes that
 * logger.
 */
package app.ads.stats;

import app.ads.network.SubmitRequest;
import app.ads.nativead.AppContext;
import app.tasks.BaseSubmitTask;
import app.util.AppUtils;

public class AdEventStatsSubmitter extends BaseSubmitTask<Object> {
    public final AdEventStatsManager owner;

    public AdEventStatsSubmitter(AdEventStatsManager owner, SubmitRequest statsPayload, AppContext sdk) {
        super( statsPayload, sdk, false );
        this.owner = owner;
    }

    @Override
    public void onFailure(int errorCode) {
        // The error code is joined to the message text by AppUtils.concatStringInt.
        owner.logger.log( "AdEventStatsManager", true, AppUtils.concatStringInt( "Failed to submitted ad stats: ", errorCode ), null );
    }

    @Override
    public void onSuccess(Object result, int responseCode) {
        owner.logger.flush();
    }
}
