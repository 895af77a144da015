package ui.adapter.list;

import java.util.Collection;
import java.util.List;

import ads.listener.AdUtils;
import ui.adapter.container.ItemContainer;
import ui.adapter.item.ListItem;
import ui.adapter.model.ItemListWrapper;

public abstract class SectionListAdapter<T> extends ListAdapterBase<T> {

    public SectionListAdapter(ItemContainer<T> delegate) {
        super(delegate);
    }

    @Override
    public void setItems(List<T> items) {
        // Null leaves the items untouched and sends no change notification.
        if (items == null) {
            return;
        }
        // The delegate must be an ItemListWrapper, or this cast throws ClassCastException.
        ItemListWrapper wrapper = (ItemListWrapper) delegate;
        // An empty list keeps the old items but still triggers the refresh below.
        if (!items.isEmpty()) {
            wrapper.getItems().clear();
            if (wrapper.itemProcessor != null) {
                wrapper.getItems().addAll(AdUtils.processItems((List<ListItem>) items, wrapper.itemProcessor));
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
