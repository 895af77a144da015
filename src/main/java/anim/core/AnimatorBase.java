/*
 * Base for animators, holding a listener list that addListener creates on first use. copy() clones
 * the object through Object.clone, then gives the clone a new listener list holding the same
 * listener objects. Adding a listener to either animator afterwards leaves the other's list
 * untouched, while every other field is copied shallowly.
 */
package anim.core;

import java.util.ArrayList;

/**
 * 承载具体动画操作
 */
public abstract class AnimatorBase implements Cloneable {
    /**
     * 动画监听回调集合
     */
    public ArrayList<TransitionListener> listeners = null;

    public abstract void start();

    /**
     * 添加动画监听
     *
     * @param listener 动画监听
     */
    public void addListener(TransitionListener listener) {
        if (this.listeners == null) {
            this.listeners = new ArrayList<>();
        }
        this.listeners.add(listener);
    }

    /**
     * 复制动画，监听集合另建一份
     */
    public AnimatorBase copy() {
        try {
            // Cloneable is implemented here, so this clone call cannot throw; the AssertionError
            // below only satisfies the checked exception.
            AnimatorBase animatorBase = (AnimatorBase) super.clone();
            if (this.listeners != null) {
                ArrayList<TransitionListener> oldListeners = this.listeners;
                animatorBase.listeners = new ArrayList<>();
                int size = oldListeners.size();
                for (int index = 0; index < size; index++) {
                    animatorBase.listeners.add(oldListeners.get(index));
                }
            }
            return animatorBase;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }

}
