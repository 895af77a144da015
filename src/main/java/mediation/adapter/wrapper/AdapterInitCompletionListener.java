/*
 * Receives an adapter's initialization result and re-posts it to the UI thread, delayed by a value
 * from the adapter spec. It wraps the result in an AdapterInitResultRunnable, which keeps this
 * listener for its start time.
 */
package mediation.adapter.wrapper;

import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.sdk.AppLovinSdkUtils;

import app.ads.sdk.mediation.model.AdapterSpec;

public class AdapterInitCompletionListener implements MaxAdapter.OnCompletionListener {
    public final AdapterWrapper adapterWrapper;
    public final long startTimeMs;

    public AdapterInitCompletionListener(AdapterWrapper adapterWrapper, long timeNow) {
        this.adapterWrapper = adapterWrapper;
        this.startTimeMs = timeNow;
    }

    @Override
    public void onCompletion(MaxAdapter.InitializationStatus status, String errorMessage) {
        AdapterSpec spec2 = adapterWrapper.holder.spec;
        // The delay comes from the spec key init_completion_delay_ms and falls back to -1 when the
        // key is absent.
        final long initCompletionDelayTimeMs = spec2.get("init_completion_delay_ms", -1L);
        // The adapter's error message is passed on
        AppLovinSdkUtils.runOnUiThreadDelayed(
                new AdapterInitResultRunnable(this, status, errorMessage),
                initCompletionDelayTimeMs);
    }
}
