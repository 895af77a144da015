/*
 * Turns the end event of a view Animation into a plain callback and ignores start and repeat.
 */
package com.torbelia.proxy.fast.location.item

import android.view.animation.Animation

class ArrowRotateListener(private val action: () -> Unit) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
        action()
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }
}
