/*
 * A RecyclerView subclass that adds no behaviour; its three constructors pass straight to the
 * parent, so it can be built in code or inflated from XML with attributes and a style.
 */
package com.torbelia.proxy.fast.location.view.treerecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The RecyclerView the tree lists are shown in.
 */
public class WrapRecyclerView extends RecyclerView {

    public WrapRecyclerView(Context context) {
        super(context);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
