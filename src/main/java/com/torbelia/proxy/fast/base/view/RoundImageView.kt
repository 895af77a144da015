/*
 * Draws its image clipped to a circle or to a rounded rectangle inside the padding. The
 * constructor reads circle and cornerRadius from the RoundImageView styleable and decodes the
 * android:src resource into placeholderBitmap, which onDraw uses when no drawable is set. onDraw
 * turns the drawable into a bitmap and paints the mask shape into an offscreen bitmap the size of
 * the padded area. It then draws the image over the mask with SRC_IN, so only pixels inside the
 * shape survive, and copies the result to the canvas at the padding offset.
 */
package com.torbelia.proxy.fast.base.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Bitmap.Config.ARGB_8888
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.widget.ImageView
import vpn.fastvpn.freevpn.R
import app.util.AppUtils
import kotlin.math.min

class RoundImageView : ImageView {
    var circle = false
    var cornerRadius = 0f
    var placeholderBitmap: Bitmap? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (attrs != null) {
            // Reads the raw android:src resource id from the XML. A value of 0 means there is no
            // src and so no placeholder.
            val padding = attrs.getAttributeResourceValue(
                "http://schemas.android.com/apk/res/android", "src",
                0
            )
            if (padding != 0) placeholderBitmap = BitmapFactory.decodeResource(resources, padding)
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView, 0, 0)
            try {
                // Index 0 of the styleable is circle and index 1 is cornerRadius. Each is read
                // only when set, so they otherwise stay false and 0.
                if (typedArray.hasValue(0)) {
                    circle = typedArray.getBoolean(0, false)
                }
                if (typedArray.hasValue(1)) {
                    cornerRadius = typedArray.getDimension(1, 8f)
                }
            } finally {
                typedArray.recycle()
            }
        }
    }

    /**
     * defStyleAttr is dropped, so this constructor behaves like the two-argument one.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : this(context, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Takes the spec sizes as they are, whatever the mode or image size, so wrap_content fills
        // the whole size offered by the parent.
        setMeasuredDimension(
            MeasureSpec.getSize(widthMeasureSpec),
            MeasureSpec.getSize(heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas?) {
        if (canvas == null) return
        // The drawing area excludes padding, and the output bitmaps and masks below all use this
        // size.
        val availableWidth = canvas.width - paddingLeft - paddingRight
        val availableHeight = canvas.height - paddingTop - paddingBottom

        val mDrawable = drawable
        val bitmap = if (mDrawable == null) {
            placeholderBitmap ?: return
        } else if (mDrawable is BitmapDrawable) {
            mDrawable.bitmap
        } else {
            // Rasterises other drawables at their intrinsic size, or at the available size when
            // the drawable has no intrinsic width or height.
            val bitmap = Bitmap.createBitmap(
                if (mDrawable.intrinsicWidth > 0) mDrawable.intrinsicWidth else availableWidth,
                if (mDrawable.intrinsicHeight > 0) mDrawable.intrinsicHeight else availableHeight,
                ARGB_8888
            )
            val canvas1 = Canvas(bitmap)
            mDrawable.setBounds(0, 0, canvas1.width, canvas1.height)
            mDrawable.draw(canvas1)
            bitmap
        }
        // This check also covers a BitmapDrawable whose bitmap is null.
        if (bitmap == null) return

        if (circle) {
            val w = bitmap.width
            val h = bitmap.height

            var drawableBitmap: Bitmap

            // Because of integer division, the image is scaled when it is less than 2 px smaller
            // than the area in either dimension; otherwise it is drawn at its own size.
            if ((availableHeight - h) / 2 <= 0 || (availableWidth - w) / 2 <= 0) {
                var scale: Float
                // Scales the longer side to fit and keeps the aspect ratio. For example, a 400x200
                // bitmap in a 100x100 area gets scale 0.25 and becomes 100x50, drawn 25 px from
                // the top.
                if (w > h) {
                    scale = availableWidth.toFloat() / w.toFloat()
                } else {
                    scale = availableHeight.toFloat() / h.toFloat()
                }
                val matrix = Matrix()
                matrix.postScale(scale, scale)
                drawableBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true)
            } else {
                // Makes an unscaled copy. For example, a 40x40 bitmap in a 100x100 area sits
                // centred at 30,30 inside the circle.
                drawableBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, null, true)
            }

            val paint = AppUtils.newAntiAliasPaint(true)

            // 先对最上层的Canvas进行初始化(最终内容放入这个Bitmap)
            val output = Bitmap.createBitmap(availableWidth, availableHeight, ARGB_8888)

            // The circle is centred in the area with a radius of half the shorter side. For
            // example, a 100x60 area gives radius 30 centred at 50,30.
            val drawTo = Canvas(output)
            // 第一次绘制(去锯齿)
            drawTo.drawCircle(
                (availableWidth / 2).toFloat(), (availableHeight / 2).toFloat(),
                (min(
                    availableWidth,
                    availableHeight
                ) / 2).toFloat(), paint
            )

            // SRC_IN keeps image pixels only where the mask shape was already painted, and
            // everything else stays transparent.
            paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_IN))
            drawTo.drawBitmap(
                drawableBitmap,
                ((availableWidth - drawableBitmap.width) / 2).toFloat(),
                ((availableHeight - drawableBitmap.height) / 2).toFloat(),
                paint
            )
            canvas.drawBitmap(output, paddingLeft.toFloat(), paddingTop.toFloat(), null)
        } else {
            val w = bitmap.width
            val h = bitmap.height

            // Each axis is scaled separately to fill the area exactly, so the aspect ratio can
            // change. For example, 200x100 in a 100x100 area gives scales of 0.5 and 1.0.
            val scaleWidth = availableWidth.toFloat() / w.toFloat()
            val scaleHeight = availableHeight.toFloat() / h.toFloat()

            val matrix = Matrix()
            matrix.postScale(scaleWidth, scaleHeight)
            val drawableBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true)

            val paint = Paint()
            paint.isAntiAlias = true
            // 先对最上层的Canvas进行初始化(最终内容放入这个Bitmap)
            val output = Bitmap.createBitmap(availableWidth, availableHeight, ARGB_8888)

            val drawTo = Canvas(output)

            val rect = RectF(0F, 0F, availableWidth.toFloat(), availableHeight.toFloat())
            // A cornerRadius of 0 gives plain square corners.
            drawTo.drawRoundRect(rect, cornerRadius, cornerRadius, paint)

            paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_IN))
            drawTo.drawBitmap(drawableBitmap, 0F, 0F, paint)
            canvas.drawBitmap(output, paddingLeft.toFloat(), paddingTop.toFloat(), null)
        }
    }
}
