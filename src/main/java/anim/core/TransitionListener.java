/*
 * Callbacks for an animator's start, end, cancellation and each repeat, each receiving the
 * animator.
 */
package anim.core;

/**
 * 执行过程回调
 */
public interface TransitionListener {

    void onTransitionStart(AnimatorBase transition);

    void onTransitionEnd(AnimatorBase transition);

    void onTransitionCancel(AnimatorBase transition);

    void onTransitionRepeat(AnimatorBase transition);

}
