/*
 * Subclasses RTLViewPager, adding only constructors and a dispatchTouchEvent that passes every
 * event to the parent unchanged.
 */
package com.torbelia.proxy.fast.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

class RTLLoopViewPager : RTLViewPager {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return super.dispatchTouchEvent(ev)
    }
}
