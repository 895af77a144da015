/*
 * When run, it posts a rewarded-video-started event through `JsonUtils`, passing the listener's
 * `b_3` value and the holder's ad. A listener of another type makes the cast throw.
 */
package mediation.adapter.wrapper;

import com.applovin.impl.mediation.MediationServiceImpl;

import app.util.json.JsonUtils;
import mediation.adapter.wrapper.info.Ad2;

public class AdDisplayedTask implements Runnable {
    public final AdEventHolder holder;

    @Override
    public void run() {
        AdEventListener listener = holder.listener;
        Ad2 ad = holder.info.ad;
        JsonUtils.postRewardedVideoStartedEvent(((MediationServiceImpl.c) listener).b_3, ad);
    }

    public AdDisplayedTask(AdEventHolder holder) {
        this.holder = holder;
    }
}
