/*
 * Resets the controller's tracking state. It sets `lastPositionMs` to -1 and `lastTimestampMs` to
 * the monotonic elapsed-realtime clock.
 */
package app.interactive.video;

import android.os.SystemClock;

public class ResetTimerTask implements Runnable {
    public final VideoAdController2 controller;

    @Override
    public void run() {
        controller.lastPositionMs = -1L;
        controller.lastTimestampMs = SystemClock.elapsedRealtime();
    }

    public ResetTimerTask(VideoAdController2 controller) {
        this.controller = controller;
    }
}
