package anim.core;

import android.view.animation.Interpolator;

/**
 * 关键帧状态基类
 */
public abstract class Keyframe implements Cloneable {

    /**
     * 当前帧的比例
     */
    public float fraction;

    /**
     * 当前帧的动画插值
     */
    public Interpolator interpolator = null;

    /**
     * 当前帧是否有一个值
     */
    public boolean hasValue = false;

    /**
     * 设置值
     *
     * @param value 目标值
     */
    public abstract void setValue(Object value);

}
