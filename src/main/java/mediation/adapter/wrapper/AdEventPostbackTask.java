/*
 * On run, passes the listener's b_3 value and the holder's ad to
 * JsonUtils.dispatchRewardedVideoStarted; it is the start counterpart of the completion postback.
 */
package mediation.adapter.wrapper;

import com.applovin.impl.mediation.MediationServiceImpl;

import app.util.json.JsonUtils;

public class AdEventPostbackTask implements Runnable {

    public final AdEventHolder context;

    public AdEventPostbackTask(AdEventHolder context) {
        this.context = context;
    }

    @Override
    public void run() {
        JsonUtils.dispatchRewardedVideoStarted(((MediationServiceImpl.c) context.listener).b_3, context.adData.ad);
    }
}
