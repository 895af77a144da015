/*
 * Carries the arguments of one AdManager.loadAd call in final fields, so the scheduled load task
 * can read them after scheduling without depending on the caller's variables.
 */
package mediation.adapter.wrapper;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

public class AdLoadRequest {

    /**
     * The manager that created this request, passed as this from loadAd.
     */
    public final AdManager adManager;
    public final String adUnitId;
    public final MaxAdFormat adFormat;
    public final MediatedRequestParameters parameters;
    public final Activity activity;
    public final MaxAdListener listener;

    public AdLoadRequest(AdManager adManager,
            String adUnitId,
            MaxAdFormat adFormat,
            MediatedRequestParameters parameters,
            Activity activity,
            MaxAdListener listener) {
        this.adManager = adManager;
        this.adUnitId = adUnitId;
        this.adFormat = adFormat;
        this.parameters = parameters;
        this.activity = activity;
        this.listener = listener;
    }
}
