package com.torbelia.proxy.fast.location.view.treerecyclerview;

import java.util.ArrayList;
import java.util.List;

import com.torbelia.proxy.fast.location.view.treerecyclerview.adpater.TreeRecyclerType;
import com.torbelia.proxy.fast.location.view.treerecyclerview.annotation.TreeItemClass;

/**
 * Builds tree rows from data objects and flattens them into the rows the list shows.
 */
public final class ItemHelperFactory {

    private ItemHelperFactory() {
    }

    /**
     * One row per data object, of the item class named by the data class's TreeItemClass
     * annotation. Null data gives an empty list.
     */
    public static List<ListItem> createItems(List<?> data, ExpandableItem parent) {
        List<ListItem> items = new ArrayList<>();
        if (data == null) {
            return items;
        }
        for (Object d : data) {
            ListItem item = createItem(d, parent);
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    @SuppressWarnings("unchecked")
    private static ListItem createItem(Object data, ExpandableItem parent) {
        if (data == null) {
            return null;
        }
        TreeItemClass annotation = data.getClass().getAnnotation(TreeItemClass.class);
        if (annotation == null) {
            throw new IllegalArgumentException(data.getClass().getName() + " has no TreeItemClass annotation");
        }
        try {
            ListItem item = (ListItem) annotation.iClass().getDeclaredConstructor().newInstance();
            item.setParentItem(parent);
            item.setData(data);
            return item;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + annotation.iClass().getName(), e);
        }
    }

    /**
     * The rows shown for the given items: SHOW_DEFAULT only the items, SHOW_EXPAND also the
     * children of expanded items, SHOW_ALL every child.
     */
    public static List<ListItem> processItems(List<? extends ListItem> items, TreeRecyclerType type) {
        List<ListItem> result = new ArrayList<>();
        if (items == null) {
            return result;
        }
        for (ListItem item : items) {
            result.add(item);
            if (type != TreeRecyclerType.SHOW_DEFAULT && item instanceof ExpandableItem) {
                ExpandableItem group = (ExpandableItem) item;
                if (type == TreeRecyclerType.SHOW_ALL || group.isExpand()) {
                    result.addAll(processItems(group.getChildList(), type));
                }
            }
        }
        return result;
    }
}
