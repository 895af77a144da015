/*
 * Per-frame listener that stores the animated float in the button's scale, rebuilds its image
 * matrix, rotates that matrix by the same value in degrees about the origin, and redraws.
 */
package app.ui.anim

import android.animation.ValueAnimator
import com.torbelia.proxy.fast.home.view.NewConnectButton

class RotateAnimUpdateListener(val button: NewConnectButton) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        button.scale = animation.animatedValue as Float
        button.updateMatrix()
        button.imageMatrix.postRotate(button.scale, 0f, 0f)
        button.invalidate()
    }
}
