/*
 * Posted to the UI thread after a load: redraws the list, then clears the adapter's loading flag
 * so sorting is allowed again.
 */
package app.lock.ui;

public final class NotifyRefreshTask implements Runnable {
    public final AppLockAdapter adapter;

    public NotifyRefreshTask(final AppLockAdapter a) {
        this.adapter = a;
    }

    @Override
    public void run() {
        this.adapter.notifyDataSetChanged();
        this.adapter.loading.set(false);
    }
}
