// Stand-in for the MaterialDesign library's Switch view (com.github.navasmdc:MaterialDesign),
// which no registry serves. Only the members the app calls: the checked state, drawn as a
// rounded track with a thumb at the left (off) or right (on).
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class Switch extends View {
    private boolean checked;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public Switch(Context context) {
        this(context, null);
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        float radius = h / 2f;
        track.set(0, h / 4f, w, h * 3f / 4f);
        paint.setColor(checked ? Color.parseColor("#8020A3FF") : Color.parseColor("#FFBDBDBD"));
        canvas.drawRoundRect(track, h / 4f, h / 4f, paint);
        paint.setColor(checked ? Color.parseColor("#FF20A3FF") : Color.parseColor("#FFF1F1F1"));
        canvas.drawCircle(checked ? w - radius : radius, radius, radius * 0.9f, paint);
    }
}
