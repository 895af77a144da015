/*
 * Delivers `onAdHidden`, carrying the stored `AdInfo`, to the bundle's `MaxAdListener` when run.
 * Both objects are fixed at construction.
 */
package mediation.adapter.wrapper;

import mediation.adapter.wrapper.info.AdInfo;

public class AdHiddenNotifyTask implements Runnable {
    public final AdListenerBundle ad;
    public final AdInfo holder;

    @Override
    public void run() {
        ad.adListener.onAdHidden(holder);
    }

    public AdHiddenNotifyTask(AdListenerBundle ad, AdInfo holder) {
        this.ad = ad;
        this.holder = holder;
    }
}
