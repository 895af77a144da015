/*
 * Runs one waterfall step by loading the ad at a given index of a shared list through the
 * mediation service. Its WaterfallAdListener then either chains the next index or finishes the
 * controller's load.
 */
package app.mediation.signals.collect;

import android.app.Activity;

import java.util.List;

import app.ads.impl.mediation.ads.MediatedAd;
import app.ads.nativead.AppContext;
import app.tasks.SdkTask;

public class WaterfallAdTask
extends SdkTask {
    public final MediationWaterfallController controller;
    public final int index;
    public final List<MediatedAd> ads;
    public final MediatedAd ad;

    public WaterfallAdTask(MediationWaterfallController controller, int startingAdIndex, List<MediatedAd> ads) {
        super(controller.adUnitId, controller.sdk, false);
        this.index = startingAdIndex;
        // The ad is read at construction, so an out-of-range index throws here.
        this.ad = ads.get(startingAdIndex);
        this.ads = ads;
        this.controller = controller;
    }

    @Override
    public void run() {
        this.ads.size();
        this.ad.prepare();
        this.timer.stop();
        // Uses the controller's activity while its reference still holds one, otherwise the
        // context's top activity.
        Activity activity = this.controller.activityRef.get() != null ? this.controller.activityRef.get() : this.context.getTopActivity();
        AppContext appContext = this.context;
        MediationWaterfallController mediationWaterfallController = this.controller;
        appContext.mediationService.loadThirdPartyMediatedAd(mediationWaterfallController.adFormat, this.ad, activity, new WaterfallAdListener(this, mediationWaterfallController.adListener, appContext));
    }

}
