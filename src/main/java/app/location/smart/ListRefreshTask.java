package app.location.smart;

import com.torbelia.proxy.fast.location.ui.ServerActivity;

import java.util.List;

import ads.listener.AdUtils;

import app.location.adapter.item.ListItem;

import unnamed.ActionRunnable;

public final class ListRefreshTask implements Runnable {
    public final ServerListCallback owner;
    public final List items;

    public ListRefreshTask(ServerListCallback owner, List items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public final void run() {
        // Items are rebuilt and pushed into the adapter before isRefreshing is cleared.
        List<ListItem> listItems = AdUtils.buildItems(items, null);
        owner.listener.activity.adapter.getItems().update(listItems);
        owner.listener.activity.adapter.notifyDataSetChanged();
        ServerActivity state = owner.listener.activity;
        state.isRefreshing = false;
        // The follow-up runs after 1000 ms when the activity animates, and after 10 ms otherwise.
        long delayMillis = ServerActivity.shouldAnimate(state) ? 1000L : 10L;
        state.handler.postDelayed(new ActionRunnable(10, this), delayMillis);
    }
}
