/*
 * Animator listener that runs a callback when an animation ends, but only if that animation was
 * not cancelled first.
 */
package app.home.callbacks;

import android.animation.Animator;

import app.animation.AnimatorAdapter;
import com.torbelia.proxy.fast.home.ui.WelcomeActivity;

import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.Nullable;

public final class AnimationEndCallback extends AnimatorAdapter {
    /**
     * Set by onAnimationCancel and never cleared, so after a cancel this instance skips the
     * callback on the end that follows and on any later one.
     */
    public boolean cancelled;
    public final Function0 callback;

    public AnimationEndCallback(WelcomeActivity welcomeActivity, long j, boolean z, Function0 function0) {
        this.callback = function0;
    }

    @Override
    public void onAnimationCancel(@Nullable Animator animator) {
        this.cancelled = true;
    }

    @Override
    public void onAnimationEnd(@Nullable Animator animator) {
        Function0 function0;
        // The callback is stored as given, so a null one is skipped here.
        if (!this.cancelled && (function0 = this.callback) != null) {
            function0.invoke();
        }
    }
}
