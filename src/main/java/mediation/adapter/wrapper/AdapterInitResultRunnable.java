/*
 * Records the first final initialization result for each adapter class and reports it. Null and
 * INITIALIZING statuses are ignored. Under the tracker lock, the run that finds the class
 * unrecorded adds it and appends a JSON result with class, status code and error message. Later
 * runs for that class skip all of this. Outside the lock, that run may flush, drain and reset the
 * SDK once all required adapters are in, then schedules the initialization postback and tracks an
 * adapter_initialization_status event.
 */
package mediation.adapter.wrapper;

import android.os.Bundle;
import android.os.SystemClock;

import com.applovin.mediation.adapter.MaxAdapter;

import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONObject;

import app.ads.nativead.AppContext;
import app.ads.nativead.EventService;
import app.ads.nativead.SdkSettingKeys;
import app.ads.sdk.mediation.model.AdapterSpec;
import app.util.json.JsonUtils;

public class AdapterInitResultRunnable implements Runnable {

    public final AdapterInitCompletionListener initCallback;
    public final MaxAdapter.InitializationStatus status;
    public final String errorMessage;

    public AdapterInitResultRunnable(
            AdapterInitCompletionListener adapterInitCompletionListener,
            MaxAdapter.InitializationStatus status,
            String errorMessage) {
        this.initCallback = adapterInitCompletionListener;
        this.status = status;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        // Both values must come from elapsedRealtime for the difference to hold; a start of 1000
        // and a now of 1350 give 350 ms.
        final long initializationTimeMs = SystemClock.elapsedRealtime() - initCallback.startTimeMs;
        InterstitialAdapterHolder adapterHolder = initCallback.adapterWrapper.holder;
        AdapterInitTracker tracker = adapterHolder.sdk.adapterInitTracker;
        AdapterSpec spec = adapterHolder.spec;
        MaxAdapter.InitializationStatus status = this.status;
        String errorMessage = this.errorMessage;

        // An INITIALIZING result leaves the class unrecorded, so a later final result for the same
        // class is still processed.
        if (status == null || status == MaxAdapter.InitializationStatus.INITIALIZING)
            return;

        // Each adapter class is recorded and reported only once.
        boolean responseNotInitialized;
        synchronized (tracker.lock) {
            // Check and add share one block so two results for one class can't both pass; the
            // nested lock taken in isAdapterInitialized is reentrant.
            responseNotInitialized = !tracker.isAdapterInitialized(spec);

            if (responseNotInitialized) {
                tracker.initializedClasses.add(spec.getClassName());

                JSONObject initResult = new JSONObject();
                JsonUtils.putStringProperty(initResult, "class", spec.getClassName(), tracker.sdk);
                JsonUtils.putStringProperty(initResult, "init_status", String.valueOf(status.getCode()), tracker.sdk);
                // JSONObject.quote escapes the message and wraps it in double quotes before it is
                // stored.
                JsonUtils.putStringProperty(initResult, "error_message", JSONObject.quote(errorMessage), tracker.sdk);

                tracker.initResults.put(initResult);
            }
        }
        if (responseNotInitialized) {
            AppContext sdk = tracker.sdk;
            // The required-adapter check is skipped during shutdown; the postback and event below
            // still run.
            if (!sdk.taskManager.shuttingDown) {
                List<String> requiredAdapters = sdk.getListSetting(SdkSettingKeys.REQUIRED_ADAPTERS);
                if (requiredAdapters.size() > 0) {
                    AdapterInitTracker initTracker = sdk.adapterInitTracker;
                    LinkedHashSet<String> initializedClasses;
                    synchronized (initTracker.lock) {
                        // The set is copied under the lock so containsAll reads a snapshot that
                        // other results cannot change.
                        initializedClasses = new LinkedHashSet<>(initTracker.initializedClasses);
                    }
                    // With required [A, B] and only A initialized, nothing happens; once B
                    // reports, the logger is flushed, tasks are drained and the SDK is reset, in
                    // that order.
                    if (initializedClasses.containsAll(requiredAdapters)) {
                        sdk.logger.flush();
                        sdk.taskManager.drain();
                        sdk.reset();
                    }
                }
            }
            tracker.sdk.postbacks.maybeScheduleAdapterInitializationPostback(spec, initializationTimeMs, status, errorMessage);
            EventService eventService = tracker.sdk.eventService;
            String adapterClass = spec.getClassName();
            Bundle bundle = new Bundle();
            bundle.putString("adapter_class", adapterClass);
            bundle.putInt("init_status", status.getCode());
            eventService.trackEvent(bundle, "adapter_initialization_status");
        }
    }
}
