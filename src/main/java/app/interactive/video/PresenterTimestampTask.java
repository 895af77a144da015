/*
 * Runnable that, when run, stores the current elapsed-realtime milliseconds in the video
 * presenter's lastTimestamp, marking when it executed.
 */
package app.interactive.video;

import android.os.SystemClock;

/**
 * Records the current timestamp.
 */
public class PresenterTimestampTask implements Runnable {
    public final VideoPresenter presenter;

    public PresenterTimestampTask(final VideoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.lastTimestamp = SystemClock.elapsedRealtime();
    }
}
