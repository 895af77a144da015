/*
 * One pass of a polling visibility check for an ad view. While both weakly held views are alive,
 * it tests whether the view is on screen with enough area and tracks how long it has stayed
 * visible without a break. Once that reaches minVisibleMillis, it stops tracking and notifies the
 * listener. Otherwise it schedules the next pass through
 * VisibilityTracker.scheduleVisibilityCheck, so the loop ends only on an impression or when a view
 * is collected.
 */
package app.ads.nativead;

import android.os.SystemClock;
import android.view.View;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class VisibilityCheckTask implements Runnable {
    public final VisibilityTracker tracker;
    public final WeakReference listenerRef;

    public VisibilityCheckTask(VisibilityTracker visibilityTracker, WeakReference weakReference) {
        this.tracker = visibilityTracker;
        this.listenerRef = weakReference;
    }

    @Override
    public void run() {
        // If either view has been collected, the task returns without rescheduling, which ends
        // polling.
        MaxAdView maxAdView = (MaxAdView) this.tracker.adViewRef.get();
        View view = this.tracker.viewRef.get();
        if (maxAdView != null && view != null) {
            VisibilityTracker visibilityTracker = this.tracker;
            Objects.requireNonNull(visibilityTracker);
            boolean impressionReady = false;
            // The view must be VISIBLE (0), the ad view attached, the size non-zero and the view
            // partly on screen. The on-screen area in dp² must also reach minVisibleArea, and the
            // product is truncated to long: for example, 300×250 px at density 2 gives 150×125 =
            // 18750. visibleRect is a shared field that each pass overwrites.
            boolean isVisible = view.getVisibility() == 0 && maxAdView.getParent() != null && view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(visibilityTracker.visibleRect) && ((long) (AppLovinSdkUtils.pxToDp(view.getContext(), visibilityTracker.visibleRect.width()) * AppLovinSdkUtils.pxToDp(view.getContext(), visibilityTracker.visibleRect.height()))) >= visibilityTracker.minVisibleArea;
            // the impression counts once the view has stayed visible for the minimum duration
            if (isVisible) {
                // Long.MIN_VALUE means "not visible"; only the first visible pass records the
                // start time.
                if (visibilityTracker.visibleSinceMillis == Long.MIN_VALUE) {
                    visibilityTracker.visibleSinceMillis = SystemClock.uptimeMillis();
                }
                // For example, visible since 1000 with a minimum of 1000: a check at 1800 is not
                // ready, one at 2000 is.
                if (SystemClock.uptimeMillis() - visibilityTracker.visibleSinceMillis >= visibilityTracker.minVisibleMillis) {
                    impressionReady = true;
                }
            } else {
                // Any failed check resets the timer, so the required duration must be continuous.
                visibilityTracker.visibleSinceMillis = Long.MIN_VALUE;
            }
            VisibilityTracker visibilityTracker2 = this.tracker;
            if (impressionReady) {
                visibilityTracker2.logger.isEnabled();
                // Tracking is stopped before the listener is called, so this pass schedules no
                // further check.
                this.tracker.stopTracking();
                // If the weakly held listener is gone, the impression is not reported, but
                // tracking stays stopped.
                VisibilityTracker.VisibilityListener visibilityListener = (VisibilityTracker.VisibilityListener) this.listenerRef.get();
                if (visibilityListener != null) {
                    visibilityListener.onLogVisibilityImpression();
                    return;
                }
                return;
            }
            // Reached when not yet visible long enough or not visible at all.
            VisibilityTracker.scheduleVisibilityCheck(visibilityTracker2);
        }
    }
}
