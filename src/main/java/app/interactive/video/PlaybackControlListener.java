/*
 * Handles taps on a video controller's play/pause and skip buttons, turning each tap into a
 * controller call. Taps on any other view are logged and otherwise ignored.
 */
package app.interactive.video;

import android.view.View;

/**
 * Monitors playback controls.
 */
public class PlaybackControlListener implements View.OnClickListener {
    public final VideoAdController presenter;

    public PlaybackControlListener(final VideoAdController presenter, final ViewEventSource e) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(final View view) {
        if (view == presenter.playPauseButton) {
            // Video counts as playing only when playback is allowed and not paused. A tap then
            // pauses, stops and reports the pause. Otherwise togglePlayback handles it.
            final boolean isVideoPlaying = (presenter.isPlaybackAllowed() && !presenter.isPaused());
            if (isVideoPlaying) {
                presenter.pausePlayback();
                presenter.stopPlayback();
                presenter.playbackControl.notifyPaused();
            } else {
                presenter.togglePlayback();
            }
        } else if (view == presenter.skipButton) {
            presenter.skip();
        } else {
            presenter.logger.log("InterActivityV2", Boolean.TRUE, "Unhandled click on widget: " + view, null);
        }
    }
}
