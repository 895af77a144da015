/*
 * Runnable that, when run, writes a debug log entry and then sets the video presenter's ready flag
 * to true.
 */
package app.interactive.video;

/**
 * Marks the presenter as ready
 */
public class MarkReadyTask implements Runnable {
    public final VideoPresenter presenter;

    public MarkReadyTask(final VideoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.logger.debug();
        presenter.ready.set(true);
    }
}
