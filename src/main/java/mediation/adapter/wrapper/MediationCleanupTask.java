/*
 * Tears down the held adapter when run. It clears the wrapper's loading flag, calls `onDestroy` on
 * the adapter, and then sets the wrapper's adapter field to null.
 */
package mediation.adapter.wrapper;

import com.applovin.mediation.adapter.MaxAdapter;

import app.ads.nativead.AdLogger;

public class MediationCleanupTask implements Runnable {
    public final InterstitialAdapterHolder wrapper;

    @Override
    public void run() {
        InterstitialAdapterHolder wrapper = this.wrapper;
        AdLogger logger = wrapper.logger;
        logger.isEnabled();
        wrapper.loading.set(false);
        MaxAdapter adapter = this.wrapper.adapter;
        adapter.onDestroy();
        // Nulled only after `onDestroy` returns, so the adapter is still reachable while it
        // destroys itself.
        this.wrapper.adapter = null;
    }

    public MediationCleanupTask(InterstitialAdapterHolder wrapper) {
        this.wrapper = wrapper;
    }
}
