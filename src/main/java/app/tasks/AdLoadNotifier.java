/*
 * Runnable that reports a failed ad load, with code -202, to the load task's listener once, then
 * clears the listener so later runs do nothing.
 */
package app.tasks;

import app.ads.sdk.impl.utils.MapUtils;

public class AdLoadNotifier implements Runnable {
    public final AdLoadTask adLoader;

    public AdLoadNotifier(AdLoadTask adLoader) {
        this.adLoader = adLoader;
    }

    @Override
    public void run() {
        if (this.adLoader.loadListener != null) {
            MapUtils.failAdLoad(this.adLoader.loadListener
                    , this.adLoader.ad.getAdZone(), -202, this.adLoader.sdk);

            this.adLoader.loadListener = null;
        }
    }
}
