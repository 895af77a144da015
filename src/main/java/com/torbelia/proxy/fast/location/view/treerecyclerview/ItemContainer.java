/*
 * Keeps an adapter's rows in one mutable list whose size is the item count. It builds a single
 * item manager around this adapter on first request.
 */
package com.torbelia.proxy.fast.location.view.treerecyclerview;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ui.adapter.list.ListAdapterBase;
import ui.adapter.list.SectionListAdapter;

/**
 * Adapter that holds its rows in a list; the item manager replaces them.
 */
public abstract class ItemContainer<T> extends RecyclerView.Adapter<ViewHolder> {

    /**
     * getItems hands out this very list, so code that edits it must send the matching notify call
     * itself, as ExpandableItem does.
     */
    protected final List<T> items = new ArrayList<>();
    protected Context context;
    private ListAdapterBase<T> itemManager;

    public List<T> getItems() {
        return items;
    }

    public Context getContext() {
        return context;
    }

    public ListAdapterBase<T> getItemManager() {
        // The manager is made once and then reused, so every row bound by this adapter shares the
        // same one.
        if (itemManager == null) {
            itemManager = new SectionListAdapter<T>(this) {
            };
        }
        return itemManager;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
