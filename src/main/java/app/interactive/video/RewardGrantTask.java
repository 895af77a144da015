/*
 * Submits a reward postback, built from the presenter's controller and SDK, to the SDK task
 * manager.
 */
package app.interactive.video;

import app.tasks.RewardPostback;

/**
 * Submits the reward postback task, at most once per ad.
 */
public class RewardGrantTask implements Runnable {
    public final AdPresenter presenter;

    public RewardGrantTask(final AdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {

        // The flag is set and its old value read in one call, so only the first run submits; every
        // later run finds it already true.
        if (!presenter.controller.rewardGranted.getAndSet(true)) {
            final RewardPostback postback = new RewardPostback(presenter.controller, presenter.sdk);
            presenter.sdk.taskManager.submit(postback, com.applovin.impl.sdk.d.s.a_2.REWARD, 0, false);
        }
    }
}
