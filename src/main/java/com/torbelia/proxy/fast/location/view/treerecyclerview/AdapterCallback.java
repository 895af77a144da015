package com.torbelia.proxy.fast.location.view.treerecyclerview;

/**
 * Told about every tap on a row, after an expandable row has toggled.
 */
public interface AdapterCallback {
    void onItemClick(ViewHolder viewHolder, int position);
}
