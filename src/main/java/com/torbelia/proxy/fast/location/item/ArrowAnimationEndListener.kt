/*
 * Adapts Animation.AnimationListener so that a supplied action runs when an animation ends; start
 * and repeat events do nothing.
 */
package com.torbelia.proxy.fast.location.item

import android.view.animation.Animation

class ArrowAnimationEndListener(private val _action: () -> Unit) : Animation.AnimationListener {
    override fun onAnimationEnd(animation: Animation?) {
        _action()
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }

    override fun onAnimationStart(animation: Animation?) {
    }

}
