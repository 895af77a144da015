/*
 * Handles the server reply to a mediated ad load request. A 200 reply is annotated with fetch
 * stats and its settings sections are applied to the request's SDK, and then a
 * ProcessAdResponseTask is queued. Any other status, and any transport error, goes to
 * LoadRequest.reportError with the code.
 */
package app.mediation.signals.collect;

import org.json.JSONObject;

import app.ads.nativead.AppContext;
import app.ads.nativead.request.RequestSpec;
import app.ads.nativead.response.ResponseProcessor;
import app.mediation.config.MediationConfigUpdater;
import app.tasks.BaseSubmitTask;
import app.util.json.JsonUtils;

public class AdResponseHandler extends BaseSubmitTask {

    public final LoadRequest request;

    public AdResponseHandler(LoadRequest request, RequestSpec requestSpec, AppContext appContext ){
        super(requestSpec, appContext, false);
        this.request = request;
    }

    @Override
    public void handleResponse(Object o, int i) {
        // The response body must be a JSONObject; any other type throws ClassCastException before
        // the status is checked.
        JSONObject response = (JSONObject) o;

        if (i == 200) {
            // Latency and size are read from static FetchStats fields, not from this instance.
            JsonUtils.putLongProperty(response, "ad_fetch_latency_millis", FetchStats.latencyMillis, this.appContext);
            JsonUtils.putLongProperty(response, "ad_fetch_response_size", FetchStats.responseSize, this.appContext);

            LoadRequest loadRequest = this.request;
            try {
                // All settings updates run before the task is submitted, so processing starts from
                // the updated SDK state.
                ResponseProcessor.updateSdkSettings(response, loadRequest.sdk);
                ResponseProcessor.updateVariables(response, loadRequest.sdk);
                ResponseProcessor.updateAdUnitIds(response, loadRequest.sdk);
                ResponseProcessor.updateFilters(response, loadRequest.sdk);
                MediationConfigUpdater.updateAdapterSettings(response, loadRequest.sdk);
                MediationConfigUpdater.updateAdUnitSettings(response, loadRequest.sdk);
                ProcessAdResponseTask task = new ProcessAdResponseTask(loadRequest.adUnitId, loadRequest.adFormat, response, loadRequest.activity, loadRequest.sdk, loadRequest.listener);
                loadRequest.sdk.taskManager.submit(task);
            } catch (Throwable e) {
                // A failure is logged and rethrown unchecked, and reportError is not called for
                // it.
                loadRequest.logger.logError(loadRequest.tag, Boolean.TRUE, "Unable to process mediated ad response", e);
                throw new RuntimeException("Unable to process ad: " + e);
            }
        }
        else
        {
            LoadRequest.reportError(request, i);
        }
    }

    @Override
    public void handleError(int i) {
        LoadRequest.reportError(request, i);
    }
}
