package ui.adapter.list;

import java.util.List;

import com.torbelia.proxy.fast.location.view.treerecyclerview.ItemContainer;

public abstract class ListAdapterBase<T> {

    /**
     * Holds the items; subclasses read and write them through it.
     */
    public ItemContainer<T> delegate;

    public ListAdapterBase(ItemContainer<T> delegate) {
        this.delegate = delegate;
    }

    public abstract void setItems(List<T> items);

    /**
     * The adapter the items live in; the same object as delegate.
     */
    public ItemContainer<T> getAdapter() {
        return delegate;
    }

}
