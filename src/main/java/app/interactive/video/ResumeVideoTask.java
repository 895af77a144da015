/*
 * Resumes a video controller's media player from its saved position, unless the controller is
 * finished or the SDK's ad load state is paused.
 */
package app.interactive.video;

import com.applovin.sdk.AppLovinSdkUtils;

import app.util.AppUtils;

/**
 * Resumes video rendering from the last known position
 */
public class ResumeVideoTask implements Runnable {
    public final VideoAdController presenter;

    public ResumeVideoTask(final VideoAdController presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        if (presenter.isFinished || presenter.sdk.adLoadState.isPaused()) {
            presenter.logger.debug();
        } else if (presenter.resumeFrom >= 0) {
            AppUtils.newStringBuilder("Resuming video at position ").append(presenter.resumeFrom).append("ms for MediaPlayer: ").append(presenter.playerId).toString();
            presenter.logger.debug();
            presenter.mediaPlayer.seekTo(presenter.resumeFrom);
            presenter.mediaPlayer.start();
            presenter.renderer.resume();
            // Resetting to -1 turns a repeat run into a no-op until a new position is stored.
            presenter.resumeFrom = -1;

            // The layout appears after 250 ms, and ShowLayoutTask hides it again 2000 ms later.
            AppLovinSdkUtils.runOnUiThreadDelayed(new ShowLayoutTask(presenter), 250, presenter.handler);
        } else {
            presenter.logger.debug();
        }
    }
}
