/*
 * Reports a failed display to the mediation service with the given adapter error. For rewarded
 * formats it then sets the ad's rewardGranted flag.
 */
package mediation.adapter.wrapper;

import com.applovin.impl.mediation.MediationServiceImpl;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapter.MaxAdapterError;

import app.ads.sdk.mediation.model.AdInfo;

public class AdDisplayFailedRunnable implements Runnable {

    public final AdEventHolder context;
    public final MaxAdapterError error;

    public AdDisplayFailedRunnable(AdEventHolder context, MaxAdapterError error) {
        this.context = context;
        this.error = error;
    }

    @Override
    public void run() {
        MediationServiceImpl.c listener = (MediationServiceImpl.c) context.listener;
        // Passes three of the listener's own fields, plus the error, to the static
        // MediationServiceImpl.d; the cast throws if the listener is another type.
        MediationServiceImpl.d(listener.this$0, listener.a, error, listener.b_3);
        // Only REWARDED and REWARDED_INTERSTITIAL ads that are AdInfo instances get the flag;
        // other formats and ad types are left untouched.
        if ((context.adData.ad.getFormat() == MaxAdFormat.REWARDED
                || context.adData.ad.getFormat() == MaxAdFormat.REWARDED_INTERSTITIAL)
                && (context.adData.ad instanceof AdInfo)) {
            ((AdInfo) context.adData.ad).rewardGranted.set(true);
        }
    }
}
