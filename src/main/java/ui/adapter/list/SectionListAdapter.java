/*
 * Adapter base that replaces all of the delegate's items in one call and then notifies it, first
 * running the items through the wrapper's item processor when one is set.
 */
package ui.adapter.list;

import java.util.Collection;
import java.util.List;

import com.torbelia.proxy.fast.location.view.treerecyclerview.ItemContainer;
import com.torbelia.proxy.fast.location.view.treerecyclerview.ItemHelperFactory;
import com.torbelia.proxy.fast.location.view.treerecyclerview.ItemListWrapper;
import com.torbelia.proxy.fast.location.view.treerecyclerview.ListItem;

public abstract class SectionListAdapter<T> extends ListAdapterBase<T> {

    public SectionListAdapter(ItemContainer<T> delegate) {
        super(delegate);
    }

    @Override
    public void setItems(List<T> items) {
        // A null list leaves the current items untouched and sends no notification.
        if (items == null) {
            return;
        }
        // The delegate must be an ItemListWrapper, or this cast throws ClassCastException.
        ItemListWrapper wrapper = (ItemListWrapper) delegate;
        // An empty list clears the old items.
        wrapper.getItems().clear();
        if (!items.isEmpty()) {
            if (wrapper.itemProcessor != null) {
                // With a processor set, only the list returned by ItemHelperFactory.processItems
                // is added, not the raw items.
                wrapper.getItems().addAll(ItemHelperFactory.processItems((List<ListItem>) items, wrapper.itemProcessor));
            } else if (!items.isEmpty()) {
                wrapper.getItems().clear();
                wrapper.getItems().addAll((Collection<? extends ListItem>) items);
            }
        }
        delegate.notifyDataSetChanged();
    }

    public List<T> getItems() {
        return delegate.getItems();
    }

}
