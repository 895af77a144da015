package app.ui.anim

import android.animation.ValueAnimator
import com.torbelia.proxy.fast.home.view.NewConnectButton

/**
 * Puts the animated colour (white fading from half to nearly no alpha) into the ripple's paint.
 * The scale listener of the same set redraws the button.
 */
class AlphaUpdateListener(val buttonState: NewConnectButton.Ripple) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        buttonState.paint.color = animation.animatedValue as Int
    }
}
