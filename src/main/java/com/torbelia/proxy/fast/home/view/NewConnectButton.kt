/*
 * A custom view that draws a stadium outline (two vertical lines joined by two semicircles) with a
 * state icon, and is measured twice as tall as it is wide. The outline is built once layout has
 * run, because radius comes from onMeasure. setState waits for measurement, then applyState swaps
 * the icon, rescales it to fit the radius, and either starts an endless rotation animator
 * (Connecting/Stopping) or moves the icon and may start three staggered ripples. draw translates
 * to the view centre and renders the outline, the icon through imageMatrix, and a scaled copy of
 * the outline for each ripple.
 */
package com.torbelia.proxy.fast.home.view

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.proxy.core.bg.BaseService
import app.utils.DisplayUtils
import app.ui.anim.ButtonStateLambda
import app.ui.anim.RotateAnimUpdateListener
import app.ui.anim.StartAnimationLambda
import kotlin.math.min
import vpn.fastvpn.freevpn.R

class NewConnectButton(val viewContext:Context, attrs: AttributeSet?):View(viewContext, attrs) {

    constructor(context: Context) : this(context,null)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs)

    var bitmap: Bitmap
    var bitmapPaint: Paint

    var paint: Paint

    /**
     * Vertical icon offset from the centre: radius - h/2 centres the icon in the lower half,
     * -radius - h/2 in the upper half, and -h/2 at the middle.
     */
    var offsetY = 0f
    var radius = 0f
    var ratio = 0.64f
    var crossPath: Path = Path()
    private var state = BaseService.State.Idle
    var rotateAnimator : ValueAnimator? = null
    var ripples:ArrayList<Ripple>? = null

    /**
     * One ripple: draw scales a copy of crossPath by scaleX/scaleY and strokes it 0.5 dp wide in
     * white.
     */
    inner class Ripple{
        val paint: Paint
        var scaleX = 1f
        var scaleY = 1f
        var animatorSet: AnimatorSet? = null
        init {
            paint = Paint()
            paint.style = Paint.Style.STROKE
            paint.isAntiAlias = true
            paint.color = Color.WHITE
            paint.strokeWidth = DisplayUtils.dipToPx(viewContext, 0.5f)
        }
    }

    /**
     * In animateConnection, ripples start when this is false or the state is Connected.
     */
    @JvmField var wasConnecting = false
    var drawFilter: PaintFlagsDrawFilter = PaintFlagsDrawFilter(0,
        Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG
    )

    var imageMatrix = Matrix()
    var scale = 0f

    init {
        bitmap = BitmapFactory.decodeResource(viewContext.resources, R.mipmap.ic_disconnect)
        paint = Paint()
        paint.isAntiAlias = true
        paint.strokeWidth = DisplayUtils.dipToPx(viewContext, 3f)
        paint.style = Paint.Style.STROKE
        paint.color = Color.WHITE
        bitmapPaint = Paint()
        bitmapPaint.isAntiAlias = true
        bitmapPaint.shader = null
        DisplayUtils.addOnGlobalLayoutListener2(viewContext, this) {
            crossPath.moveTo(-radius,-radius)
            crossPath.lineTo(-radius, radius)
            crossPath.moveTo(radius,-radius)
            crossPath.lineTo(radius, radius)
            // Semicircle over the circle centred at (0, -radius), swept from 180° to 360°, so it
            // is the top cap. The next arc is the bottom cap centred at (0, radius), giving a
            // shape 2r wide and 4r tall.
            crossPath.addArc(-radius, -radius * 2, radius, 0f, 180f, 180f)
            crossPath.addArc(-radius, 0f, radius, radius *2, 0f, 180f)
            if (this.state == BaseService.State.Idle) {
                // Scales the icon to a width of 2·(radius − 9 dp). With radius 96 px at density 2,
                // that is 78 px half-width, so the icon is 156 px wide.
                val scale = (radius - DisplayUtils.dipToPx(viewContext, 9f)) / (bitmap.width/2f)
                val matrix = Matrix()
                matrix.postScale(scale, scale)
                bitmap = Bitmap.createBitmap(bitmap, 0,0,
                    bitmap.width, bitmap.height,matrix, true)
                offsetY = radius - bitmap.height / 2f
                updateMatrix()
            }
        }
    }

    /**
     * Default is 166 dp wide or 332 dp tall. AT_MOST takes the smaller of the default and the
     * limit, while EXACTLY and UNSPECIFIED take the spec size.
     */
    fun measureSize(measureSpec: Int, forWidth: Boolean): Int {
        val defaultSize = DisplayUtils.dipToPxInt(viewContext, if (forWidth) 166 else 332)
        var result = defaultSize
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        when (specMode) {
            MeasureSpec.UNSPECIFIED -> result = specSize
            MeasureSpec.AT_MOST -> result = min(defaultSize,specSize)
            MeasureSpec.EXACTLY -> result = specSize
        }
        return result
    }

    fun updateMatrix() {
        // Centres the icon horizontally; draw has already moved the origin to the view centre.
        imageMatrix.setTranslate(-bitmap.width / 2f, offsetY)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = measureSize(widthMeasureSpec, true)
        val heightSize = measureSize(heightMeasureSpec, false)
        // Height is always twice the width. For example, specs of 300×800 give size 300, a 300×600
        // view and radius 0.64·300/2 = 96.
        val size = min(widthSize, heightSize/2)
        setMeasuredDimension(size,2*size)
        radius = ratio * size / 2
        if (offsetY == 0f) {
            offsetY = radius - bitmap.height / 2f
        }
    }

    /**
     * Cancels every ripple animation and empties the list.
     */
    fun cancelRipples() {
        ripples?.run {
            forEach {
                it.animatorSet?.cancel()
            }
            clear()
        }
    }

    fun animateConnection(isConnecting: Boolean) {
        rotateAnimator?.cancel()
        if (isConnecting) {
            offsetY = -radius - bitmap.height / 2f
            // After cancelRipples the list is always empty, so each pass builds three new Ripples,
            // delayed 0, 400 and 800 ms, with only the third passed true.
            if (state == BaseService.State.Connected || !wasConnecting) {
                if (ripples == null) {
                    ripples = ArrayList()
                }
                cancelRipples()
                val starAni = StartAnimationLambda(this,false)
                ripples!!.run {
                    if (size == 0) {
                        for (i in 0..2) {
                            ripples?.add(Ripple())
                        }
                    }
                    for (index in indices) {
                        starAni(this[index], index * 400L, index == 2 )
                    }
                }
            }
        } else {
            offsetY = radius - bitmap.height / 2f
        }
        updateMatrix()
        invalidate()
    }

    override fun draw(canvas: Canvas?) {
        super.draw(canvas)
        // The draw filter turns on anti-aliasing and bitmap filtering for the scaled icon.
        canvas?.setDrawFilter(drawFilter)
        canvas?.run {
            canvas?.translate(measuredWidth / 2f, measuredHeight / 2f)
            canvas?.drawPath(crossPath, paint)
            canvas?.drawBitmap(bitmap, imageMatrix, bitmapPaint)
            ripples?.let {
                it.forEach { it ->
                    canvas?.run {
                        // save and restore keep each ripple's scale from adding to the next
                        // ripple's.
                        canvas.save()
                        canvas.scale(it.scaleX, it.scaleY)
                        canvas.drawPath(crossPath, it.paint)
                        canvas.restore()
                    }
                }
            }
        }
    }

    fun applyState(newstate: BaseService.State) {
        // Repeated calls with the same state do nothing, so animations are not restarted.
        if (this.state == newstate) {
            return
        }
        this.state = newstate
        var mIconBitmap: Bitmap? = null
        when (state) {
            BaseService.State.Connecting, BaseService.State.Stopping ->{
                mIconBitmap = BitmapFactory.decodeResource(viewContext.resources, R.mipmap.ic_state_changing)
                rotateAnimator?.cancel()
                offsetY = -bitmap.height / 2f
                // One full turn every 800 ms, linear, repeating until cancelled.
                rotateAnimator = ValueAnimator.ofFloat(0f, 360.0f)
                rotateAnimator?.run {
                    repeatCount = ValueAnimator.INFINITE
                    interpolator = LinearInterpolator()
                    duration = 800
                    addUpdateListener(RotateAnimUpdateListener(this@NewConnectButton))
                    start()
                }
                cancelRipples()
            }
            BaseService.State.Connected ->{
                mIconBitmap = BitmapFactory.decodeResource(viewContext.resources, R.mipmap.ic_connected)
                animateConnection(true)
            }
            else ->{
                animateConnection(false)
                mIconBitmap = BitmapFactory.decodeResource(viewContext.resources, R.mipmap.ic_disconnect)
            }
        }

        val realScale = (radius - DisplayUtils.dipToPx(viewContext, 9f)) / (mIconBitmap!!.width/2f)
        val matrix = Matrix()
        matrix.postScale(realScale, realScale)
        // The old scaled bitmap and the decoded source are recycled once the new scaled copy
        // exists.
        bitmap.recycle()
        bitmap = Bitmap.createBitmap(mIconBitmap, 0,0,
            mIconBitmap.width, mIconBitmap.height, matrix, true)
        mIconBitmap.recycle()
    }

    fun setState(newstate: BaseService.State) {
        // A zero width means onMeasure has not set radius yet, so the state is applied after
        // layout through ButtonStateLambda.
        if (measuredWidth > 0) {
            applyState(newstate)
        } else DisplayUtils.addOnGlobalLayoutListener2(context, this, ButtonStateLambda(this,newstate))
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the rotation and ripple animators so they no longer run once the view is detached.
        rotateAnimator?.cancel()
        cancelRipples()
    }

    companion object{
        const val DEFAULT_INDEX = 0
    }

}
