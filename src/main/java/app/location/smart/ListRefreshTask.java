/*
 * Rebuilds the server list. It converts items into tree rows with ItemHelperFactory, replaces the
 * adapter's rows and redraws all of them, clears the activity's busy flag, then posts an
 * ActionRunnable wrapping this task to the activity handler.
 */
package app.location.smart;

import com.torbelia.proxy.fast.location.ui.ServerActivity;

import java.util.List;

import com.torbelia.proxy.fast.location.view.treerecyclerview.ItemHelperFactory;
import com.torbelia.proxy.fast.location.view.treerecyclerview.ListItem;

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
        List<ListItem> listItems = ItemHelperFactory.createItems(items, null);
        owner.activity.adapter.getItemManager().setItems(listItems);
        owner.activity.adapter.notifyDataSetChanged();
        ServerActivity state = owner.activity;
        // busy is cleared before the follow-up is posted, so the flag is already false by the time
        // that step runs.
        state.busy = false;
        // The follow-up runs after 1000 ms when a location extra was passed, and after 10 ms otherwise.
        long delayMillis = ServerActivity.hasLocationExtra(state) ? 1000L : 10L;
        state.handler.postDelayed(new ActionRunnable(10, this), delayMillis);
    }
}
