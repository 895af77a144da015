/*
 * Wraps an adapter operation so that any Throwable it throws is caught rather than propagated: the
 * failure is logged as an error naming the operation and the adapter, and the holder's enabled
 * flag is cleared.
 */
package mediation.adapter.wrapper;

import app.ads.nativead.AdLogger;
import app.util.AppUtils;

public class SafeAdapterOperation implements Runnable
{
    public final Runnable operation;
    public final String operationName;
    public final InterstitialAdapterHolder wrapper;

    public SafeAdapterOperation(final InterstitialAdapterHolder wrapper, final String operationName, final Runnable runnable) {
        this.wrapper = wrapper;
        this.operationName = operationName;
        this.operation = runnable;
    }

    @Override
    public void run() {
        try {
            this.wrapper.logger.isEnabled();
            this.operation.run();
            this.wrapper.logger.isEnabled();
        }
        catch (Throwable t) {
            final AdLogger logger = this.wrapper.logger;
            final StringBuilder message = AppUtils.newStringBuilder("Unable to run adapter operation ");
            message.append(this.operationName);
            final StringBuilder marking = message.append(", marking ");
            final InterstitialAdapterHolder holder = this.wrapper;
            // Logged under the "MediationAdapterWrapper" tag with the Throwable attached.
            logger.error("MediationAdapterWrapper", true, AppUtils.appendPairToString(marking, holder.adapterName, " as disabled"), t);
            // the adapter is disabled after a failed operation
            this.wrapper.logger.isEnabled();
            this.wrapper.enabled.set(false);
        }
    }
}
