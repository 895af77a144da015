/*
 * Runs on the connection's handler and passes the elapsed time to the presenter's view through a
 * TimeFormatLambda; callback must be a ConnectPresenter, or the cast throws ClassCastException.
 */
package app.service.binder;

import app.home.callbacks.ConnectPresenter;
import app.home.callbacks.TimeFormatLambda;

public final class RewardTimeRunnable implements Runnable {
    public final ServiceCallback callback;
    public final long elapsedTime;

    @Override
    public final void run() {
        final ServiceCallback callback = this.callback;
        final long value = this.elapsedTime;
        final ConnectPresenter presenter = (ConnectPresenter)callback;

        presenter.withView(new TimeFormatLambda(value));

    }

    public RewardTimeRunnable( ServiceCallback callback,  long time) {

        this.callback = callback;
        this.elapsedTime = time;
    }
}
