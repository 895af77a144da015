/*
 * Runs a display action inside a catch of `Throwable`. Any error is logged with the ad and
 * reported as a render failure, so it does not propagate out of this task.
 */
package mediation.adapter.wrapper;

import app.ads.nativead.AdLogger;
import app.util.AppUtils;
import mediation.adapter.wrapper.info.Ad2;

public class RenderGuardTask implements Runnable {
    public final InterstitialAdapterHolder wrapper;
    public final Runnable action;
    public final Ad2 ad;

    @Override
    public void run() {
        try {
            action.run();
        } catch (Throwable e) {
            AdLogger logger = wrapper.logger;
            StringBuilder sb = AppUtils.newStringBuilder("Failed to start displaying ad");
            sb.append(ad);
            logger.log("MediationAdapterWrapper", Boolean.TRUE, sb.toString(), e);
            // Reports to the wrapper's listener with tag `ad_render` and code -5200. The caught
            // error is not rethrown.
            AdEventHolder.reportFailure(wrapper.listener, "ad_render", -5200);
        }
    }

    public RenderGuardTask(InterstitialAdapterHolder wrapper, Runnable action, Ad2 ad) {
        this.wrapper = wrapper;
        this.action = action;
        this.ad = ad;
    }
}
