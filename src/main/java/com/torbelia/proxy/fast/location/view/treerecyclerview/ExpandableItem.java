package com.torbelia.proxy.fast.location.view.treerecyclerview;

import java.util.List;

import com.torbelia.proxy.fast.location.view.treerecyclerview.adpater.TreeRecyclerType;

import ui.adapter.list.ListAdapterBase;

/**
 * A row with child rows. The children are built from the data by initChildList when the data is
 * set; expanding inserts them (and the children of expanded children) right below this row.
 */
public abstract class ExpandableItem<D> extends ListItem<D> {

    private List<ListItem> childList;
    private boolean expand;

    @Override
    @SuppressWarnings("unchecked")
    public void setData(D data) {
        super.setData(data);
        childList = (List<ListItem>) initChildList(data);
    }

    protected abstract List<? extends ListItem> initChildList(D data);

    public List<ListItem> getChildList() {
        return childList;
    }

    public boolean isExpand() {
        return expand;
    }

    /**
     * Does nothing when the row is already in the requested state.
     */
    public void setExpand(boolean expand, ViewHolder viewHolder) {
        if (expand == this.expand) {
            return;
        }
        if (expand) {
            onExpand(viewHolder);
        } else {
            onCollapse(viewHolder);
        }
    }

    public void onExpand(ViewHolder viewHolder) {
        expand = true;
        ListAdapterBase manager = getItemManager();
        if (manager == null || childList == null || childList.isEmpty()) {
            return;
        }
        List<ListItem> items = ((ItemContainer<ListItem>) manager.getAdapter()).getItems();
        int position = items.indexOf(this);
        if (position < 0) {
            return;
        }
        List<ListItem> shown = ItemHelperFactory.processItems(childList, TreeRecyclerType.SHOW_EXPAND);
        for (ListItem child : shown) {
            child.setItemManager(manager);
        }
        items.addAll(position + 1, shown);
        manager.getAdapter().notifyItemRangeInserted(position + 1, shown.size());
        // The row itself is bound again so that it shows its expanded state.
        manager.getAdapter().notifyItemChanged(position);
    }

    public void onCollapse(ViewHolder viewHolder) {
        ListAdapterBase manager = getItemManager();
        if (manager == null || childList == null || childList.isEmpty()) {
            expand = false;
            return;
        }
        // The rows shown below this one are counted while it is still expanded.
        List<ListItem> shown = ItemHelperFactory.processItems(childList, TreeRecyclerType.SHOW_EXPAND);
        expand = false;
        List<ListItem> items = ((ItemContainer<ListItem>) manager.getAdapter()).getItems();
        int position = items.indexOf(this);
        if (position < 0) {
            return;
        }
        int count = 0;
        while (count < shown.size() && position + 1 < items.size() && items.get(position + 1) == shown.get(count)) {
            items.remove(position + 1);
            count++;
        }
        manager.getAdapter().notifyItemRangeRemoved(position + 1, count);
        manager.getAdapter().notifyItemChanged(position);
    }
}
