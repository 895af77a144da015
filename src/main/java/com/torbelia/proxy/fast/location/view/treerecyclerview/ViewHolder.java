/*
 * Wraps one row's view and caches its child views by id in a SparseArray, so findViewById normally
 * runs once per id. The setters return the holder so calls can be chained.
 */
package com.torbelia.proxy.fast.location.view.treerecyclerview;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of one tree row. Views are looked up once by id and kept.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        // A failed lookup caches null, so the next call searches again, and the setters throw
        // NullPointerException for an id missing from the row.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // An unchecked cast, so a wrong T surfaces as a ClassCastException where the caller
        // assigns the result.
        return (T) view;
    }

    public ImageView getImageView(int viewId) {
        // T is inferred from the return type, so the view at this id must be an ImageView.
        return getView(viewId);
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    public ViewHolder setTextWithColor(int viewId, CharSequence text, int color) {
        TextView textView = getView(viewId);
        textView.setText(text);
        textView.setTextColor(color);
        return this;
    }

    /**
     * false hides the view with GONE, so it takes no space.
     */
    public ViewHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView imageView = getView(viewId);
        imageView.setImageResource(resId);
        return this;
    }
}
