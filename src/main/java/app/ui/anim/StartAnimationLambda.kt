/*
 * Starts one ripple on the connect button by playing a 1 to 1.28 scale animator and an ARGB color
 * animator together in an AnimatorSet. Both update the given ripple through their listeners. The
 * set is stored on the ripple and the button is flagged as connecting.
 */
package app.ui.anim

import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.graphics.Color
import android.view.animation.LinearInterpolator
import com.torbelia.proxy.fast.home.view.NewConnectButton
import kotlin.jvm.internal.Lambda

class StartAnimationLambda(
    val button: NewConnectButton,
    val loop: Boolean
) :
    Lambda<Unit>(3),
    Function3<NewConnectButton.Ripple, Long, Boolean, Unit> {

    override fun invoke(
        buttonState: NewConnectButton.Ripple,
        delay: Long,
        transparent: Boolean
    ) {
        val scaleAnim = ValueAnimator.ofFloat(1f, 1.28f).apply {
            // With loop false both animators repeat forever and the set lasts 2000 ms; with loop
            // true they play once in 1000 ms and ConnectAnimListener gets the transparent flag.
            if (!loop) {
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.RESTART
            }
            addUpdateListener(ScaleAnimUpdateListener(this@StartAnimationLambda, buttonState))
        }

        val alphaAnim = ValueAnimator.ofInt(
            Color.parseColor("#7fffffff"),
            Color.parseColor("#01ffffff")
        ).apply {
            if (!loop) {
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.RESTART
            }
            // ArgbEvaluator blends each color channel; plain int interpolation would mix the
            // packed channels.
            setEvaluator(ArgbEvaluator())
            addUpdateListener(AlphaUpdateListener(buttonState))
        }
        val animatorSet = AnimatorSet().apply {
            if (loop) {
                duration = 1000
                addListener(ConnectAnimListener(this@StartAnimationLambda, transparent))
            } else {
                duration = 2000
            }
            interpolator = LinearInterpolator()
            // The set waits delay ms before starting.
            startDelay = delay
            play(scaleAnim).with(alphaAnim)
        }
        animatorSet.start()
        button.wasConnecting = true
        buttonState.animatorSet = animatorSet
    }


}
