/*
 * Delayed step of RefreshRunnable. It calls setSortMode on that task's activity with false, the
 * task's showList flag, and an ActionDispatcher wrapping this runnable as the Function0 argument.
 */
package app.location.smart;

import com.torbelia.proxy.fast.location.ui.ServerActivity;

import kotlin.jvm.functions.Function0;

import unnamed.ActionDispatcher;

public final class ReloadRunnable implements Runnable {
    public final RefreshRunnable task;

    public ReloadRunnable(RefreshRunnable task) {
        this.task = task;
    }

    @Override
    public final void run() {
        ServerActivity activity = this.task.activity;

        boolean showList = this.task.showList;


        ActionDispatcher function = new ActionDispatcher(55, this);

        activity.setSortMode(false, showList, (Function0) function);
    }
}
