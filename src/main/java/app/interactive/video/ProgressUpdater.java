/*
 * A progress callback for a video controller. While the controller is not finished, it sets the
 * bar from playback position; once finished, it hides the bar.
 */
package app.interactive.video;

import android.view.View;

import app.interactive.progress.NetworkConfig;

public class ProgressUpdater implements NetworkConfig {
    public final VideoAdController2 controller;

    @Override
    public void updateProgress() {
        if (isNotFinished()) {
            float position = controller.player.getCurrentPosition();
            // Maps position over duration onto the range 0 to 10000. For example, 3000 of 12000
            // gives 0.25, times 10000, which is 2500. The float math keeps the fraction before the
            // int cast.
            this.controller.progressBar.setProgress((int) (position / controller.player.getDuration() * 10000.0f));
        } else {
            controller.progressBar.setVisibility(View.GONE);
        }
    }

    public ProgressUpdater(VideoAdController2 controller) {
        this.controller = controller;
    }

    @Override
    public boolean isNotFinished() {
        return !controller.finished;
    }
}
