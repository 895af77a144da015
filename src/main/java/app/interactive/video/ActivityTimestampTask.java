/*
 * Runnable that records, on the video controller, the moment it runs.
 */
package app.interactive.video;

import android.os.SystemClock;

/**
 * Records the current timestamp.
 */
public class ActivityTimestampTask implements Runnable {
    public final VideoAdController presenter;

    public ActivityTimestampTask(final VideoAdController presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        // elapsedRealtime is milliseconds since boot, including deep sleep, so changes to the wall
        // clock do not affect the stamp.
        presenter.lastTimestamp = SystemClock.elapsedRealtime();
    }
}
