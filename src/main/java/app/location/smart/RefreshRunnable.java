package app.location.smart;

import com.torbelia.proxy.fast.location.ui.ServerActivity;

import unnamed.ActionRunnable;

public final class RefreshRunnable implements Runnable {
    public final boolean animate;
    public final boolean showList;
    public final ServerActivity activity;

    public RefreshRunnable(ServerActivity activity, boolean p1, boolean p2) {
        this.activity = activity;
        this.animate = p1;
        this.showList = p2;
    }

    @Override
    public final void run() {
        activity.adapter.notifyDataSetChanged();
        this.activity.setSpeedButtonsEnabled(true);
        // The reload is posted at 100 ms and the follow-up at 2000 ms. Without a location extra
        // the follow-up waits only 20 ms, so it runs before the reload.
        if (this.animate) {
            this.activity.handler.postDelayed(new ReloadRunnable(this), 100L);
            ServerActivity activity = this.activity;

            long millis = ServerActivity.hasLocationExtra(this.activity) ? 2000L : 20L;

            activity.handler.postDelayed(new ActionRunnable(12, this), millis);
        } else {

            // Without animate, the refresh finishes at once and the follow-up waits 600 ms, or 60
            // ms without a location extra.
            ServerActivity.finishRefresh(this.activity);
            ServerActivity activity = this.activity;
            long millis = ServerActivity.hasLocationExtra(this.activity) ? 600L : 60L;

            activity.handler.postDelayed(new ActionRunnable(13, this), millis);
        }
    }
}
