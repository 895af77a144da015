/*
 * Gives empty bodies for the repeat, start and cancel animator callbacks, so a concrete subclass
 * only has to implement onAnimationEnd.
 */
package app.animation;

import android.animation.Animator;

import org.jetbrains.annotations.Nullable;

public abstract class AnimatorAdapter implements Animator.AnimatorListener {

    @Override
    public void onAnimationRepeat(@Nullable Animator animator) {
        //nop
    }

    @Override
    public void onAnimationStart(@Nullable Animator animator) {
        //nop
    }

    @Override
    public void onAnimationCancel(@Nullable Animator animator) {
        //nop
    }

}
