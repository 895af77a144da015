/*
 * Runs on every pre-draw pass: it schedules a visibility check on the tracker and lets the tracker
 * handle the pre-draw itself.
 */
package app.ads.nativead;

import android.view.ViewTreeObserver;

public class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final VisibilityTracker tracker;

    public PreDrawListener(VisibilityTracker visibilityTracker) {
        this.tracker = visibilityTracker;
    }

    @Override
    public boolean onPreDraw() {
        VisibilityTracker.scheduleVisibilityCheck(this.tracker);
        this.tracker.handlePreDraw();
        // Returning true lets Android go on with the frame; false would cancel this draw.
        return true;
    }
}
