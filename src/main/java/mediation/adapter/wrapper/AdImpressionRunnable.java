/*
 * On run, passes the listener's b_3 value and the holder's ad to JsonUtils.dispatchAdCollapsed; no
 * other event is sent.
 */
package mediation.adapter.wrapper;

import com.applovin.impl.mediation.MediationServiceImpl;

import app.util.json.JsonUtils;

public class AdImpressionRunnable implements Runnable {

    public final AdEventHolder state;

    public AdImpressionRunnable(AdEventHolder state) {
        this.state = state;
    }

    @Override
    public void run() {
        JsonUtils.dispatchAdCollapsed(((MediationServiceImpl.c) state.listener).b_3, state.adData.ad);
    }
}
