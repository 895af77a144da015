/*
 * Relays load and display callbacks from one waterfall step and advances the waterfall. Display,
 * click and reward events pass straight to the wrapped listener. A load failure either schedules a
 * new WaterfallAdTask for the next index or, after the last ad, reports failure to the controller.
 * A successful load records the ad as the winner for its ad unit and schedules delayed loads for
 * the controller's other ads. It then prepares the winning ad, stops the controller timer and
 * notifies the controller's listener.
 */
package app.mediation.signals.collect;

import com.applovin.impl.sdk.d.s;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdkUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import app.ads.impl.mediation.ads.MediatedAd;
import app.mediation.signal.AdFormatUtils;
import app.ads.nativead.AdLogger;
import app.ads.nativead.AppContext;
import app.ads.impl.sdk.SdkSettings.SdkSettingKeys;
import app.ads.nativead.WinningAdRegistry;
import app.util.callbacks.ListenerNotifier;

public class WaterfallAdListener
implements MaxAdListener, MaxAdViewAdListener, MaxRewardedAdListener {
    public final MaxAdListener listener;
    /**
     * The task whose load this listener watches; it supplies the controller, the current index and
     * the shared ad list.
     */
    public final WaterfallAdTask loader;

    public WaterfallAdListener(WaterfallAdTask waterfallAdTask, MaxAdListener maxAdListener, AppContext appContext) {
        this.loader = waterfallAdTask;
        this.listener = maxAdListener;
    }

    /**
     * This and the other event callbacks, apart from load success and failure, only forward to the
     * wrapped listener through ListenerNotifier.
     */
    @Override
    public void onAdClicked(MaxAd maxAd) {
        ListenerNotifier.notifyAdClicked(this.listener, maxAd);
    }

    @Override
    public void onAdCollapsed(MaxAd maxAd) {
        ListenerNotifier.notifyAdCollapsed(this.listener, maxAd);
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, int n) {
        ListenerNotifier.notifyAdDisplayFailed(this.listener, maxAd, n);
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        ListenerNotifier.notifyAdDisplayed(this.listener, maxAd);
    }

    @Override
    public void onAdExpanded(MaxAd maxAd) {
        ListenerNotifier.notifyAdExpanded(this.listener, maxAd);
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        ListenerNotifier.notifyAdHidden(this.listener, maxAd);
    }

    @Override
    public void onAdLoadFailed(String string, int n) {
        this.loader.timer.stop();
        // Only codes other than 204 set the flag, and since it lives on the shared controller it
        // stays set for every later step.
        if (n != 204) {
            this.loader.controller.hasError = true;
        }
        WaterfallAdTask task = this.loader;
        // With 3 ads, a failure at index 1 schedules index 2, while a failure at index 2 ends the
        // waterfall.
        if (task.index < task.ads.size() - 1) {
            // move on to the next ad in the waterfall
            WaterfallAdTask waterfallAdTask = new WaterfallAdTask(task.controller, task.index + 1, task.ads);
            s.a_2 scheduleType = AdFormatUtils.getPriority(task.controller.adConfig);
            // The next step runs at the controller's format priority with no delay.
            task.context.taskManager.f(waterfallAdTask, scheduleType, 0L, false);
        } else {
            MediationWaterfallController mediationWaterfallController = task.controller;
            // Reports -5001 if any step failed with a code other than 204, otherwise 204.
            mediationWaterfallController.notifyFailure(mediationWaterfallController.hasError ? -5001 : 204);
        }
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        MediationWaterfallController mediationWaterfallController = this.loader.controller;
        MediatedAd loadedAd = (MediatedAd) maxAd;
        WinningAdRegistry registry = mediationWaterfallController.sdk.winningAdRegistry;
        // The map is keyed by ad unit id, so a later winner for the same unit replaces the earlier
        // entry.
        synchronized (registry.lock) {
            AdLogger logger = registry.logger;
            String message = "Tracking winning ad: " + loadedAd;
            logger.isEnabled();
            registry.winningAds.put(loadedAd.getAdUnitId(), loadedAd);
        }
        // Takes the controller's list from its second entry on, whichever ad won; an empty list
        // makes subList throw.
        List<MediatedAd> remainingAds = mediationWaterfallController.ads.subList(1, mediationWaterfallController.ads.size());
        // The delay is read in seconds and converted to milliseconds when each load is posted.
        long l = mediationWaterfallController.sdk.getSetting(SdkSettingKeys.WATERFALL_DELAY_SECONDS).longValue();
        float f = 1.0f;
        for (MediatedAd nextAd : remainingAds) {
            Float cumulative;
            Float multiplier;
            synchronized (nextAd.lock) {
                JSONObject json = nextAd.json;
                AppContext sdk = nextAd.sdk;
                cumulative = null;
                if (json != null && json.has("r_mbr")) {
                    try {
                        double value = json.getDouble("r_mbr");
                        // Values outside float's finite range, and NaN, fail these checks and
                        // count as no multiplier.
                        if (-Float.MAX_VALUE < value && value < Float.MAX_VALUE) {
                            multiplier = (float) value;
                        } else {
                            multiplier = null;
                        }
                    } catch (JSONException e) {
                        // A read failure is logged when a context is present and then treated as
                        // no multiplier.
                        if (sdk != null) {
                            sdk.logger.error("JsonUtils", Boolean.TRUE, "Failed to retrieve float property for key = " + "r_mbr", e);
                        }
                        multiplier = null;
                    }
                } else {
                    multiplier = null;
                }
            }
            // multipliers accumulate over the remaining ads
            if (multiplier != null) {
                f = multiplier * f;
                cumulative = f;
            }
            // Each remaining ad gets its own DelayedAdLoad on the UI thread after the same delay,
            // for example 3000 ms for a 3-second setting.
            AppLovinSdkUtils.runOnUiThreadDelayed(new DelayedAdLoad(mediationWaterfallController, nextAd, cumulative), TimeUnit.SECONDS.toMillis(l));
        }
        // The winner is prepared before the controller timer stops and the listener hears of the
        // load.
        loadedAd.prepare();
        mediationWaterfallController.timer.stop();
        ListenerNotifier.notifyAdLoaded(mediationWaterfallController.adListener, maxAd);
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd maxAd) {
        ListenerNotifier.notifyRewardedVideoCompleted(this.listener, maxAd);
    }

    @Override
    public void onRewardedVideoStarted(MaxAd maxAd) {
        ListenerNotifier.notifyRewardedVideoStarted(this.listener, maxAd);
    }

    @Override
    public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
        ListenerNotifier.notifyUserRewarded(this.listener, maxAd, maxReward);
    }
}
