/*
 * Touches build an ordered list of visited dot indices, and onDraw paints the segments, a trailing
 * line to the finger while drawing, and the dots. The layout is square, with the dot centres
 * worked out in onSizeChanged. The owner judges the reported pattern and then calls showError or
 * clearPattern.
 */
package app.lock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 pattern pad. The user drags through the dots; on release the visited dots are reported as a
 * string of their indices (0-8, row by row). A disabled view ignores touches.
 */
public class GestureLockView extends View {

    public interface OnPatternListener {
        void onPatternDrawn(String pattern);
    }

    private static final int NORMAL_COLOR = Color.WHITE;
    private static final int ACTIVE_COLOR = Color.parseColor("#20A3FF");
    private static final int ERROR_COLOR = Color.parseColor("#FF5252");

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Each index appears at most once because of the contains check in addDotAt, so a reported
     * pattern has 1 to 9 digits.
     */
    private final List<Integer> path = new ArrayList<>();
    private final float[] centerX = new float[9];
    private final float[] centerY = new float[9];
    private float dotRadius;
    private float touchX;
    private float touchY;
    private boolean drawing;
    private boolean error;
    private OnPatternListener listener;

    public GestureLockView(Context context) {
        this(context, null);
    }

    public GestureLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        // A 6 dp stroke converted to pixels, e.g. 18 px at density 3.
        linePaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the current pattern in the error colour until the next touch.
     */
    public void showError() {
        error = true;
        invalidate();
    }

    public void clearPattern() {
        path.clear();
        drawing = false;
        error = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int size;
        // An unspecified height carries no limit, so the width alone sets the side. Otherwise the
        // smaller side does, e.g. 900 by 600 gives a 600 square.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            size = width;
        } else {
            size = Math.min(width, height);
        }
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each dot sits in the middle of one of nine equal cells. For a 600 px view the cell is
        // 200, the radius about 33.3, and dot 4 is at (300, 300).
        float cell = Math.min(w, h) / 3f;
        dotRadius = cell / 6f;
        for (int i = 0; i < 9; i++) {
            centerX[i] = cell * (i % 3) + cell / 2f;
            centerY[i] = cell * (i / 3) + cell / 2f;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled pad does not consume the touch and keeps the current pattern.
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every new touch starts a fresh pattern, which also clears an error shown by
                // showError.
                clearPattern();
                drawing = true;
                addDotAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                addDotAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                // A release that hit no dot reports nothing. Otherwise the visited indices are
                // joined, e.g. 0, 1, 2, 4 gives "0124".
                if (!path.isEmpty() && listener != null) {
                    StringBuilder pattern = new StringBuilder();
                    for (int index : path) {
                        pattern.append(index);
                    }
                    listener.onPatternDrawn(pattern.toString());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void addDotAt(float x, float y) {
        for (int i = 0; i < 9; i++) {
            float dx = x - centerX[i];
            float dy = y - centerY[i];
            // A dot counts as hit within twice its radius (squared distance against 4r²), e.g.
            // about 66.7 px for r 33.3. At most one dot is added per event, so a fast move can
            // skip a dot lying between two samples.
            if (!path.contains(i) && dx * dx + dy * dy <= dotRadius * dotRadius * 4) {
                path.add(i);
                return;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int pathColor = error ? ERROR_COLOR : ACTIVE_COLOR;
        linePaint.setColor(pathColor);
        for (int i = 1; i < path.size(); i++) {
            int from = path.get(i - 1);
            int to = path.get(i);
            canvas.drawLine(centerX[from], centerY[from], centerX[to], centerY[to], linePaint);
        }
        if (drawing && !path.isEmpty()) {
            int last = path.get(path.size() - 1);
            canvas.drawLine(centerX[last], centerY[last], touchX, touchY, linePaint);
        }
        for (int i = 0; i < 9; i++) {
            dotPaint.setColor(path.contains(i) ? pathColor : NORMAL_COLOR);
            // Alpha is set after setColor because setColor also replaces the alpha. A disabled pad
            // draws its dots at about a third of full opacity.
            dotPaint.setAlpha(isEnabled() ? 255 : 90);
            canvas.drawCircle(centerX[i], centerY[i], dotRadius, dotPaint);
        }
    }
}
