/*
 * Keeps the current winning mediated ad for each ad unit id, with all changes made under one lock.
 * An ad is cleared only if it is the very instance stored for its unit, so a late clear for an
 * older ad cannot remove a newer winner.
 */
package app.ads.nativead;

import java.util.HashMap;
import java.util.Map;

import app.ads.mediation.adapter.AdapterSpec;
import app.ads.mediation.adapter.MediatedAd;

public class WinningAdRegistry {
    /**
     * HashMap is not thread-safe on its own; access goes through lock.
     */
    public final Map<String, MediatedAd> winningAds = new HashMap<>(4);
    public final AdLogger logger;
    public final Object lock = new Object();

    public WinningAdRegistry(AppContext appContext) {
        this.logger = appContext.logger;
    }

    public void clearWinningAd(MediatedAd mediatedAd) {
        synchronized (this.lock) {
            String adUnitId = mediatedAd.getAdUnitId();
            AdapterSpec winningAd = this.winningAds.get(adUnitId);

            // Compares references, not equals: if ad A won and then B replaced it for the same
            // unit, clearing A finds B and leaves it in place.
            if (mediatedAd == winningAd) {
                AdLogger adLogger = this.logger;
                String str = "Clearing previous winning ad: " + winningAd;
                adLogger.isEnabled();
                this.winningAds.remove(adUnitId);
            } else {
                AdLogger adLogger2 = this.logger;
                String str2 = "Previous winner not cleared for ad: " + mediatedAd + " , since it could have already been updated with a new ad: " + winningAd;
                adLogger2.isEnabled();
            }
        }
    }
}
