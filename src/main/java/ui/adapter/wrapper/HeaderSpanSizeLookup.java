/*
 * Span lookup that lets WrapperAdapter's header and footer rows fill a full grid row.
 */
package ui.adapter.wrapper;

import androidx.recyclerview.widget.GridLayoutManager;

public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public final WrapperAdapter adapter;
    public final GridLayoutManager gridLayoutManager;

    public HeaderSpanSizeLookup(WrapperAdapter adapter, GridLayoutManager gridLayoutManager) {
        this.adapter = adapter;
        this.gridLayoutManager = gridLayoutManager;
    }

    // Headers and footers take the full row width.
    @Override
    public int getSpanSize(int position) {
        boolean isHeaderOrFooter = adapter.isHeaderPosition(position) || adapter.isFooterPosition(position);
        // With a span count of 3, a header or footer position returns 3 and every wrapped item
        // position returns 1.
        return isHeaderOrFooter ? gridLayoutManager.getSpanCount() : 1;
    }

}
