/*
 * Custom image view that paints a filled, anti-aliased circle centred in its measured bounds, on
 * top of whatever the image itself draws. Every constructor runs init, which builds the paint and
 * sets a five-dp default radius converted to pixels through DisplayUtils. The paint keeps the
 * default Paint colour until setFillColor succeeds. setRadius converts its dp value the same way.
 */
package com.torbelia.proxy.fast.location.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.utils.DisplayUtils;

public class CircleView extends AppCompatImageView {
    public Paint paint;
    public float radius;
    public Context context;

    public CircleView(Context context) {
        super(context);
        init(context);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        this.context = context;
        radius = DisplayUtils.dpToPx(this.context, 5.0F);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Moving the origin to half the measured size puts the circle at the centre; a 40 by 40
        // pixel view draws around (20, 20).
        canvas.translate(getMeasuredWidth() / 2.f, getMeasuredHeight() / 2.f);
        canvas.drawCircle(0, 0, radius, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Any exception from parsing, such as an unknown colour name, leaves the previous colour in
     * place, but the view is still redrawn.
     */
    public void setFillColor(String color) {
        try {
            paint.setColor(Color.parseColor(color));
        } catch (Exception e) {
        }
        postInvalidate();
    }

    /**
     * This does not request a redraw, so the new radius appears at the next draw pass.
     */
    public void setRadius(float radiusFloat) {
        this.radius = DisplayUtils.dpToPx(context, radiusFloat);
    }
}
