/*
 * On run, passes the listener's b_3 value and the holder's ad to
 * JsonUtils.dispatchRewardedVideoCompleted, so the dispatch happens on whichever thread runs this
 * task.
 */
package mediation.adapter.wrapper;

import com.applovin.impl.mediation.MediationServiceImpl;

import app.util.json.JsonUtils;

public class AdDisplayPostbackTask implements Runnable {

    public final AdEventHolder context;

    public AdDisplayPostbackTask(AdEventHolder context) {
        this.context = context;
    }

    @Override
    public void run() {
        JsonUtils.dispatchRewardedVideoCompleted(((MediationServiceImpl.c) context.listener).b_3, context.adData.ad);
    }
}
