/*
 * Turns the flat list of tree rows into views, using each row's layout id as its view type so
 * onCreateViewHolder inflates that layout directly. A click reads the holder's current position
 * and toggles an expandable row, which inserts or removes its children in items. The callback then
 * hears of the click. Binding attaches the shared item manager before the row binds, and onExpand
 * needs that manager to reach this adapter.
 */
package com.torbelia.proxy.fast.location.view.treerecyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torbelia.proxy.fast.location.view.treerecyclerview.adpater.TreeRecyclerType;

/**
 * Adapter of the tree list. Each row's layout id is its view type; tapping an expandable row
 * expands or collapses it, then the callback hears of the tap.
 */
public class ItemListWrapper extends ItemContainer<ListItem> {

    /**
     * Which rows of newly set items are shown; see ItemHelperFactory.processItems.
     */
    public TreeRecyclerType itemProcessor;
    public AdapterCallback callback;

    public ItemListWrapper(TreeRecyclerType type, Context context) {
        this.itemProcessor = type;
        this.context = context;
    }

    public void setOnItemClickListener(AdapterCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getItemViewType(int position) {
        // With the layout id as the view type, rows that share a layout share recycled holders.
        return items.get(position).getLayoutId();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Filled from the parent when the constructor was given a null context.
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time rather than captured at creation, since rows shift as groups
                // expand; NO_POSITION means the holder is leaving the list.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                ListItem item = items.get(position);
                if (item instanceof ExpandableItem) {
                    ExpandableItem group = (ExpandableItem) item;
                    group.setExpand(!group.isExpand(), holder);
                }
                if (callback != null) {
                    callback.onItemClick(holder, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ListItem item = items.get(position);
        // Set again on every bind; rows inserted by expanding get the manager in onExpand before
        // they are ever bound.
        item.setItemManager(getItemManager());
        item.onBindViewHolder(holder);
    }
}
