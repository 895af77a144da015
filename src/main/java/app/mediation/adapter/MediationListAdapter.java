/*
 * Extends BaseSubmitTask and keeps an AppServices holder. Both selection hooks, the plain index
 * and the one carrying a response, pass their values straight to holder.callback.
 */
package app.mediation.adapter;

import org.json.JSONObject;

import app.ads.nativead.AppContext;
import app.ads.nativead.request.Request;
import app.tasks.BaseSubmitTask;

// Forwards the task's results to the owner's callback.
public class MediationListAdapter extends BaseSubmitTask {
    public final AppServices holder;

    public MediationListAdapter(AppServices holder, Request ad, AppContext mediator, boolean performLoad) {
        super(ad, mediator, performLoad);
        this.holder = holder;
    }

    @Override
    public void selectIndex(int index) {
        holder.callback.selectIndex(index);
    }

    @Override
    public void selectJsonIndex(Object response, int index) {
        // The response is cast without a type check, so any value that is not a JSONObject throws
        // ClassCastException here.
        JSONObject adUnitData = (JSONObject) response;
        holder.callback.selectJsonIndex(adUnitData, index);
    }
}
