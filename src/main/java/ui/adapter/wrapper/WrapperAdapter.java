/*
 * Wraps another RecyclerView adapter and places header views before its items and footer views
 * after them. Positions fall into a header range, a wrapped range and a footer range. Each
 * callback subtracts the header count before delegating to the wrapped adapter. Header and footer
 * views are served from SparseArrays keyed by view type.
 */
package ui.adapter.wrapper;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class WrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public RecyclerView.Adapter wrappedAdapter;
    public SparseArray<View> headerViews;
    public SparseArray<View> footerViews;

    public WrapperAdapter(RecyclerView.Adapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
        this.headerViews = new SparseArray<>();
        this.footerViews = new SparseArray<>();
    }

    /**
     * The footer range starts after all headers and wrapped items, e.g. with 2 headers and 5
     * items, positions 7 and up are footers.
     */
    public final boolean isFooterPosition(int position) {
        int headerCount = headerViews.size();
        return position >= wrappedAdapter.getItemCount() + headerCount;
    }

    public final boolean isHeaderPosition(int position) {
        return position < headerViews.size();
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + wrappedAdapter.getItemCount() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            // Header keys double as view types, and SparseArray keeps its keys sorted, so headers
            // appear in ascending key order.
            return headerViews.keyAt(position);
        }
        if (isFooterPosition(position)) {
            // With 2 headers and 5 items, position 7 maps to footer index 0.
            int index = position - headerViews.size() - wrappedAdapter.getItemCount();
            return footerViews.keyAt(index);
        }
        int index = position - headerViews.size();
        return wrappedAdapter.getItemViewType(index);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            return;
        }
        int index = position - headerViews.size();
        wrappedAdapter.onBindViewHolder(holder, index);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer keys are checked before the wrapped adapter, so a wrapped view type
        // equal to one of those keys would get a header holder.
        if (headerViews.indexOfKey(viewType) >= 0) {
            View view = headerViews.get(viewType);
            return new HeaderViewHolder(this, view);
        }
        if (footerViews.indexOfKey(viewType) >= 0) {
            View view = footerViews.get(viewType);
            return new HeaderViewHolder(this, view);
        }
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

}
