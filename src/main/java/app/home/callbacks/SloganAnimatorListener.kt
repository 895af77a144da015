/*
 * Sets each animated value as the progress of the tv_slogan TextProgress on the welcome activity.
 */
package app.home.callbacks

import android.animation.ValueAnimator
import com.torbelia.proxy.fast.home.ui.WelcomeActivity
import com.torbelia.proxy.fast.home.view.TextProgress
import vpn.fastvpn.freevpn.R

/**
 * Passes the animated value on to the slogan's progress.
 */
class SloganAnimatorListener(
    private val activity: WelcomeActivity,
    duration: Long,
    reverse: Boolean,
    callback:(() -> Unit)?
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The animator must produce floats, for example through ofFloat; an Int value would throw
        // ClassCastException here.
        val value = animation.animatedValue as Float
        activity.findViewById<TextProgress>(R.id.tv_slogan).progress = value
    }
}
