/*
 * Runnable posted by WelcomeAdListener after an ad failure. It animates the welcome progress for
 * the given delay in milliseconds, passing an ActionDispatcher that wraps itself as the action.
 */
package app.home.callbacks;

import com.torbelia.proxy.fast.home.ui.WelcomeActivity;

import unnamed.ActionDispatcher;

public final class DelayedAdRetryRunnable implements Runnable {
    public final WelcomeAdListener owner;
    public final long delay;

    public DelayedAdRetryRunnable(WelcomeAdListener welcomeAdListener, long j) {
        this.owner = welcomeAdListener;
        this.delay = j;
    }

    @Override
    public final void run() {
        owner.activity.animateProgress(delay, true, new ActionDispatcher(53, this));
    }
}
