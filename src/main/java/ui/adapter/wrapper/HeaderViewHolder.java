/*
 * Holds a prebuilt header or footer view for WrapperAdapter; binding never touches it.
 */
package ui.adapter.wrapper;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HeaderViewHolder extends RecyclerView.ViewHolder {

    public HeaderViewHolder(WrapperAdapter adapter, View itemView) {
        super(itemView);
    }

}
