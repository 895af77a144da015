/*
 * Slides a settings pad up from the bottom over a dimming backdrop, and slides it back down.
 * animateVisibility runs one AnimatorSet that moves the pad by its measured height and fades the
 * backdrop colour at the same time. It also switches the panel's own visibility when the animation
 * starts and ends. hideIfShown and taps on the cancel button or the backdrop all go through the
 * hide path, and clicks from other views are passed to the listener given to setOnClickListener.
 */
package com.torbelia.proxy.fast.home.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.animation.AnimatorAdapter
import vpn.fastvpn.freevpn.R

class SettingsPanel : FrameLayout, View.OnClickListener {

    private var userClickListener: OnClickListener? = null

    /**
     * Keeps the last started set so that onClick can ignore cancel taps while a slide is still
     * running.
     */
    private var animatorSet: AnimatorSet? = null

    /**
     * Becomes true only after the pad's first layout pass; before that, measuredHeight is 0, so a
     * show would slide from 0 to 0.
     */
    @JvmField var laidOut = false

    private val padSettings: ConstraintLayout
        get() = findViewById(R.id.pad_settings)

    private val bgSettings: View
        get() = findViewById(R.id.bg_settings)

    private val btnCancel: TextView
        get() = findViewById(R.id.btn_cancel)

    constructor(context: Context) : super(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        visibility = View.INVISIBLE
    }

    fun hideIfShown(animEnd: (() -> Unit)? = null): Boolean {
        if (visibility == View.VISIBLE) {
            animateVisibility(false, animEnd)
            return true
        }
        return false
    }

    fun animateVisibility(show: Boolean, animEnd: (() -> Unit)?) {
        if (show) {
            // INVISIBLE keeps the panel in layout, so the pad has a measured height for the start
            // offset, without showing it before the animation begins.
            visibility = View.INVISIBLE
        }
        val offsetAnim = ObjectAnimator.ofFloat(
            padSettings,
            "translationY",
            if (show) padSettings.measuredHeight.toFloat() else 0f,
            if (show) 0f else padSettings.measuredHeight.toFloat()
        )

        val colorStart = Color.parseColor("#00000000")
        val colorEnd = Color.parseColor("#66000000")

        val bgColorAnim = ValueAnimator.ofInt(
            if (show) colorStart else colorEnd,
            if (show) colorEnd else colorStart)
        bgColorAnim.setEvaluator(ArgbEvaluator())
        bgColorAnim.addUpdateListener {
            val value = it.animatedValue as Int
            bgSettings.setBackgroundColor(value)
        }

        animatorSet = AnimatorSet().apply {
            // A hide with a callback takes 250 ms; a show or a plain hideIfShown() takes 400 ms.
            duration = if(!show && animEnd != null) 250 else 400
            interpolator = DecelerateInterpolator(1.2f)
            play(offsetAnim).with(bgColorAnim)
            addListener(object : AnimatorAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    if (show) {
                        visibility = View.VISIBLE
                    }
                }

                // GONE is set before the callback runs, so the callback sees the panel already
                // hidden.
                override fun onAnimationEnd(animation: Animator?) {
                    if (!show)
                        visibility = View.GONE
                    animEnd?.invoke()
                }
            })
        }.also {
            it.start()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_cancel, R.id.bg_settings -> {
                if (animatorSet != null && animatorSet!!.isRunning) {
                    return
                }
                hideIfShown()
            }
            else -> userClickListener?.onClick(v)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        btnCancel.setOnClickListener(this)
        bgSettings.setOnClickListener(this)
        padSettings.post {
            laidOut = true
            visibility = View.GONE
        }
    }

    /**
     * Stores the listener instead of registering it on the panel itself, so it only receives
     * clicks from views that use this panel as their listener and are not the cancel button or the
     * backdrop.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        userClickListener = listener
    }
}
