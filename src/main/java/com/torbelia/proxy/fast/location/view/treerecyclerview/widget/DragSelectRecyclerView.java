/*
 * RecyclerView that reads drag-select hotspot sizes from styleable attributes when it is built,
 * then turns them into pixel bands at the top and bottom each time it is measured. initAttributes
 * fills hotspotHeight and the two paddings; onMeasure reads them to work out the hotspot and
 * scroll limits, so attributes must be read before the first measure, which every constructor
 * does. Adapters are only accepted through the SectionAdapterBase overload of setAdapter.
 */
package com.torbelia.proxy.fast.location.view.treerecyclerview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import ui.adapter.wrapper.SectionAdapterBase;
import vpn.fastvpn.freevpn.R;

/**
 * 支持多选的RecyclerView
 */
public class DragSelectRecyclerView extends RecyclerView {

    /**
     * 手指触摸监听
     */
    public interface FingerListener {

    }

    // region Fields
    public FingerListener fingerListener;
    /**
     * A value of -1 means the feature is disabled through attributes, and onMeasure then skips
     * every boundary calculation.
     */
    public int hotspotHeight;
    public int topPadding;
    public int bottomPadding;

    /**
     * These four values are pixel offsets from the view's top edge, recomputed on each measure
     * pass.
     */
    public int hotspotTop;
    public int hotspotBottom;
    public int scrollBottom;
    public int topBoundary;

    public Handler handler;
    public int lastIndex = -1;
    public Runnable autoScrollRunnable = new Runnable() {

        @Override
        public void run() {
            if (handler == null) return;
        }
    };
    // endregion Fields

    public DragSelectRecyclerView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public DragSelectRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public DragSelectRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        throw new NullPointerException();
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // With a measured height of 1000, hotspotHeight 56 and both paddings 0, this gives
        // topBoundary 0, hotspotTop 56, hotspotBottom 944 and scrollBottom 1000. A height of 0
        // still passes this check.
        if (hotspotHeight > -1) {
            topBoundary = topPadding;
            hotspotTop = topPadding + hotspotHeight;
            hotspotBottom = getMeasuredHeight() - hotspotHeight - bottomPadding;
            scrollBottom = getMeasuredHeight() - bottomPadding;
            getMeasuredHeight();
        }
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        handler = new Handler();
        // The dimension resource is the fallback whenever the hotspot height attribute is missing,
        // and the value used when there are no attributes at all.
        final int defaultHotSpotHeight = context.getResources().getDimensionPixelSize(R.dimen.dsrv_defaultHotspotHeight);
        if (attrs != null) {
            // Attribute indices follow R.styleable.DragSelectRecyclerView order: 0 enable flag, 1
            // hotspot height, 2 bottom padding, 3 top padding.
            final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DragSelectRecyclerView, 0, 0);
            try {
                // When the enable flag is false, all three values are set to -1 together so that
                // onMeasure treats the view as having no hotspots.
                if (!a.getBoolean(0, true)) {
                    hotspotHeight = -1;
                    topPadding = -1;
                    bottomPadding = -1;
                } else {
                    hotspotHeight = a.getDimensionPixelSize(1, defaultHotSpotHeight);
                    topPadding = a.getDimensionPixelSize(3, 0);
                    bottomPadding = a.getDimensionPixelSize(2, 0);
                }
            } finally {
                // Recycling inside finally returns the TypedArray even if reading an attribute
                // throws.
                a.recycle();
            }
        } else {
             // Without attributes only the height is set, so both paddings keep their default of
             // 0.
             hotspotHeight = defaultHotSpotHeight;
        }
    }

    @Deprecated
    @Override
    public void setAdapter(Adapter adapter) {
        // Any argument whose static type is not SectionAdapterBase ends up here and is rejected; a
        // SectionAdapterBase argument is matched to the more specific overload below at compile
        // time.
        throw new IllegalArgumentException("Adapter must be a DragSelectRecyclerAdapter.");
    }

    public void setFingerListener(@Nullable FingerListener fingerListener) {
        this.fingerListener = fingerListener;
    }

    /**
     * This overload is the only route to super.setAdapter.
     */
    public void setAdapter(SectionAdapterBase<?> adapter) {
        super.setAdapter(adapter);
    }
}
