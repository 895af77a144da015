/*
 * Animator listener for the owner's button. On end it cancels the button's ripples only when
 * showAfter is set, and it always clears wasConnecting; cancelling the animation does nothing
 * here.
 */
package app.ui.anim;

import android.animation.Animator;

import app.animation.AnimatorAdapter;

import org.jetbrains.annotations.Nullable;

public final class ConnectAnimListener extends AnimatorAdapter {
    public final StartAnimationLambda owner;
    public final boolean showAfter;

    public ConnectAnimListener(StartAnimationLambda owner, boolean showAfter) {
        this.owner = owner;
        this.showAfter = showAfter;
    }

    @Override
    public void onAnimationEnd(@Nullable Animator animation) {
        if (showAfter) {
            owner.getButton().cancelRipples();
        }
        owner.getButton().wasConnecting = false;
    }

    @Override
    public void onAnimationCancel(@Nullable Animator animation) {
    }

}
