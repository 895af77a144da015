/*
 * Holds adapter-initialization state shared per SDK instance: the set of classes that finished,
 * their JSON results, and a one-time start that launches the adapter init task. The lock guards
 * the set and the results, and callers that touch either directly must hold it.
 */
package mediation.adapter.wrapper;

import android.app.Activity;

import java.util.LinkedHashSet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;

import app.ads.nativead.AdLogger;
import app.ads.nativead.AppContext;
import app.ads.sdk.mediation.model.AdapterSpec;
import app.ads.sdk.mediation.tasks.AdapterInitTask;

public class AdapterInitTracker {

    public final AppContext sdk;

    public final AdLogger logger;

    public final AtomicBoolean started = new AtomicBoolean();

    public final JSONArray initResults = new JSONArray();

    public final LinkedHashSet<String> initializedClasses = new LinkedHashSet<>();
    public final Object lock = new Object();
    public boolean noActivity;

    public AdapterInitTracker(AppContext sdk) {
        this.sdk = sdk;
        this.logger = sdk.logger;
    }

    public void start(Activity primaryActivity) {
        // compareAndSet makes start take effect once; later calls do nothing, even with a
        // different activity.
        if (started.compareAndSet(false, true)) {
            // Records whether start was given no activity to pass to the init task.
            noActivity = primaryActivity == null;
            sdk.taskManager.execute(new AdapterInitTask(primaryActivity, sdk));
        }
    }

    /**
     * Takes the lock itself, so callers may use it whether or not they already hold the lock.
     */
    public boolean isAdapterInitialized(AdapterSpec spec) {
        synchronized (lock) {
            return initializedClasses.contains(spec.getClassName());
        }
    }
}
