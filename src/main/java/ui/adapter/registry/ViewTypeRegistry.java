/*
 * Holds one static map from integer view types to ListItem classes, shared across the whole
 * process.
 */
package ui.adapter.registry;

import android.util.SparseArray;

import com.torbelia.proxy.fast.location.view.treerecyclerview.ListItem;

public abstract class ViewTypeRegistry {

    public static SparseArray<Class<? extends ListItem>> viewTypes = new SparseArray<>();

}
