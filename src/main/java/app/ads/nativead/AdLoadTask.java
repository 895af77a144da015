/*
 * Finishes AppContext initialization once. It returns early if the initializer is already
 * completed; otherwise it logs, marks the initializer complete and calls onInitialized.
 */
package app.ads.nativead;

public class AdLoadTask implements Runnable {
    public final AppContext ad;

    public AdLoadTask(final AppContext ad) {
        this.ad = ad;
    }

    public void run() {
        if (this.ad.initializer.completed) {
            return;
        }

        this.ad.serviceScope.log();
        this.ad.initializer.complete();
        this.ad.onInitialized();
    }
}
