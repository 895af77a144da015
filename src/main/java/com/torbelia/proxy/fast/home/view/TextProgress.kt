/*
 * Draws one line of text twice: once in a background colour, then in a progress colour clipped to
 * the left part of the view, so the text seems to fill from left to right as progress rises. The
 * text bounds, measured with the background paint, set both the view's own size and the centring
 * of each draw. Changing text measures the bounds again and requests layout, while changing
 * progress only redraws.
 */
package com.torbelia.proxy.fast.home.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import app.utils.DisplayUtils
import vpn.fastvpn.freevpn.R

class TextProgress : View {

    var maxProgress = 100f
    var progress = 0f
        set(value) {
            field = value
            // postInvalidate lets progress be set from a thread other than the UI thread.
            postInvalidate()
        }
    private val textBounds: Rect = Rect()
    private lateinit var bgTextPaint: Paint
    private lateinit var progressPaint: Paint

    private var padding = 0
    var text = "Fast,Unlimited,Safe!"
        set(value) {
            field = value
            bgTextPaint.getTextBounds(value, 0, value.length, textBounds)
            requestLayout()
        }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val a = context.obtainStyledAttributes(
            attrs, R.styleable.TextProgress, 0, 0
        )
        try {
            // Reads index 0 of R.styleable.TextProgress. When that attribute is absent,
            // maxProgress stays 100.
            if (a.hasValue(0)) {
                maxProgress = a.getFloat(0, 100f)
            }
        } finally {
            a.recycle()
        }

        bgTextPaint = Paint().apply {
            style = Paint.Style.FILL
            typeface = Typeface.SANS_SERIF
            isAntiAlias = true
            color = DisplayUtils.getColorCompat(context, R.color.welcome_text_bg)
            textSize = DisplayUtils.spToPx(context, 26f)
            isFakeBoldText = true
        }
        progressPaint = Paint().apply {
            style = Paint.Style.FILL
            typeface = Typeface.SANS_SERIF
            isAntiAlias = true
            strokeWidth = 1.5f;
            textSize = DisplayUtils.spToPx(context, 26f)
            color = DisplayUtils.getColorCompat(context, R.color.welcome_text_paint)
        }
        // This padding is added once to each dimension, and because the text is centred, half of
        // it ends up on each side.
        padding = DisplayUtils.dipToPxInt(context, 10)

        bgTextPaint.getTextBounds(text, 0, text.length, textBounds)
    }

 override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        canvas?.drawText(
            text,
            width / 2f - textBounds.width() / 2f,
            height / 2f + textBounds.height() / 2f,
            bgTextPaint
        )

        canvas?.save()
        // The clip width is the progress fraction of the view width: width 300 with progress 40 of
        // 100 gives 120 px of progress-coloured text.
        canvas?.clipRect(
            0f,
            0f,
            width * 1f * (progress / maxProgress),
            height.toFloat()
        )
        canvas?.drawText(
            text,
            width / 2f - textBounds.width() / 2f,
            height / 2f + textBounds.height() / 2f,
            progressPaint
        )
        canvas?.restore()
    }

    /**
     * The measure specs go to super and are then overridden, so the view always sizes itself to
     * the text bounds plus padding, whatever the parent allows.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(
            textBounds.width() + padding,
            textBounds.height() + padding
        )
    }
}
