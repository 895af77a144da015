/*
 * Per-frame listener that sets one ripple's scale from the animated value and redraws the owner's
 * button.
 */
package app.ui.anim

import android.animation.ValueAnimator
import com.torbelia.proxy.fast.home.view.NewConnectButton

class ScaleAnimUpdateListener(
    val owner: StartAnimationLambda,
    val buttonState: NewConnectButton.Ripple
) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        buttonState.apply {
            // Width grows twice as fast as height: at 1 both are 1, and at 1.28 scaleX is 1.56
            // while scaleY is 1.28.
            scaleX = 2 * value - 1
            scaleY = value
        }
        this.owner.button.invalidate()
    }
}
