/*
 * Runnable that, when run, does no work on the calling thread. It posts a DeferredCallbackTask,
 * built from this poster's stored ad view and callback, to the UI thread.
 */
package app.interactive.video;

import com.applovin.sdk.AppLovinSdkUtils;

/**
 * Ensures the callback is posted on the main thread.
 */
public class UiThreadPoster implements Runnable {
    public final com.applovin.impl.adview.l adView;
    public final Runnable callback;

    public UiThreadPoster(final AdPresenter presenter, final com.applovin.impl.adview.l adView, final Runnable callback) {
        this.adView = adView;
        this.callback = callback;
    }

    @Override
    public void run() {
        AppLovinSdkUtils.runOnUiThread(new DeferredCallbackTask(this));
    }
}
