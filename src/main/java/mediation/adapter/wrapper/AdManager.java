/*
 * Starts ad loads. It wraps the caller's arguments in an AdLoadRequest, builds an AdLoadTask
 * around it and schedules that task on the SDK task manager with no delay.
 */
package mediation.adapter.wrapper;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

import java.util.HashMap;
import java.util.Map;

import app.ads.nativead.AppContext;
import app.ads.sdk.mediation.model.Ad2;
import app.mediation.signals.collect.AdLoadTask;
import app.mediation.signal.AdFormatUtils;

public class AdManager {

    /**
     * Each map is guarded by the lock object declared after it, since HashMap is not synchronized
     * and concurrent access must hold that lock.
     */
    public final Map<String, AdState> adStates = new HashMap<>(4);

    public final Object adStatesLock = new Object();

    public final Map<String, Ad2> adInfos = new HashMap<>(4);

    public final Object adInfosLock = new Object();

    public final AppContext sdk;

    public AdManager(AppContext sdk) {
        this.sdk = sdk;
    }

    public final void loadAd(String adUnitId, MaxAdFormat adFormat, MediatedRequestParameters parameters, Activity activity, MaxAdListener adListener) {
        AdLoadTask task = new AdLoadTask(adFormat, activity, sdk,
                new AdLoadRequest(this, adUnitId, adFormat, parameters, activity, adListener));
        // The task manager takes its own format type, so the MaxAdFormat is converted before
        // scheduling; the 0L delay runs the load as soon as the manager allows.
        com.applovin.impl.sdk.d.s.a_2 format = AdFormatUtils.toSdkFormat(adFormat);
        sdk.taskManager.schedule(task, format, 0L, false);
    }

}
