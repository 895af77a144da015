package com.torbelia.proxy.fast.location.view.treerecyclerview;

import ui.adapter.list.ListAdapterBase;

/**
 * One row of the tree list. Its class is named by the data class's TreeItemClass annotation and
 * it is built by ItemHelperFactory.
 */
public abstract class ListItem<D> {

    private D data;
    private ExpandableItem parentItem;
    private ListAdapterBase itemManager;

    public D getData() {
        return data;
    }

    public void setData(D data) {
        this.data = data;
    }

    public ExpandableItem getParentItem() {
        return parentItem;
    }

    public void setParentItem(ExpandableItem parentItem) {
        this.parentItem = parentItem;
    }

    /**
     * Set by the adapter when the row is bound; null before that.
     */
    public ListAdapterBase getItemManager() {
        return itemManager;
    }

    public void setItemManager(ListAdapterBase itemManager) {
        this.itemManager = itemManager;
    }

    public abstract int getLayoutId();

    public abstract void onBindViewHolder(ViewHolder viewHolder);
}
