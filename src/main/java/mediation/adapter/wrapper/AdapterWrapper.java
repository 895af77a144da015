/*
 * Initializes the held `MaxAdapter` with the stored parameters and activity when run. It passes an
 * `AdapterInitCompletionListener` that receives this task and the start time.
 */
package mediation.adapter.wrapper;

import android.app.Activity;
import android.os.SystemClock;

import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;

public class AdapterWrapper implements Runnable {
    public final InterstitialAdapterHolder wrapper;
    public final MaxAdapterInitializationParameters parameters;
    public final Activity activity;

    @Override
    public void run() {
        // The timestamp is taken on the monotonic clock before `initialize` is called, so the
        // completion listener gets a start time covering the whole call.
        long startTime = SystemClock.elapsedRealtime();
        // The adapter is read from the wrapper at run time, not at construction, so it reflects
        // the wrapper's state when the task executes.
        MaxAdapter adapter = this.wrapper.adapter;
        MaxAdapterInitializationParameters params = this.parameters;
        Activity act = this.activity;
        adapter.initialize(params, act, new AdapterInitCompletionListener(this, startTime));
    }

    public AdapterWrapper(InterstitialAdapterHolder wrapper, MaxAdapterInitializationParameters parameters, Activity activity) {
        this.wrapper = wrapper;
        this.parameters = parameters;
        this.activity = activity;
    }
}
