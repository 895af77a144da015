package com.torbelia.proxy.fast.base.view

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * The base pager of RTLLoopViewPager: a ViewPager that RTLLoopViewPager extends for touch
 * handling. It adds nothing to ViewPager itself.
 */
open class RTLViewPager : ViewPager {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
