/*
 * Ordered collection of keyframes with a cached count, last keyframe and default interpolator, all
 * fixed from the array given at construction. The list is a new ArrayList, so reordering or
 * replacing entries later does not touch the caller's array. numKeyframes and lastKeyframe are not
 * updated if the list changes afterwards.
 */
package anim.core;

import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 关键帧集合
 */
public abstract class KeyframeSet {

    /**
     * 关键帧数量
     */
    public int numKeyframes;

    /**
     * 最后一个帧对象
     */
    public Keyframe lastKeyframe;

    /**
     * 默认的插值，取自最后一个帧
     */
    public Interpolator interpolator;

    /**
     * 数字填充函数
     */
    public TypeEvaluator evaluator;

    /**
     * 关键帧集合
     */
    public ArrayList<Keyframe> keyframes;

    /**
     * 构造函数
     *
     * @param keyframes 帧集合
     */
    public KeyframeSet(final Keyframe... keyframes) {
        // At least one keyframe is required; an empty array makes the get(0) below throw
        // IndexOutOfBoundsException.
        this.numKeyframes = keyframes.length;
        this.keyframes = new ArrayList<>();
        this.keyframes.addAll(Arrays.asList(keyframes));
        Keyframe firstKeyframe = this.keyframes.get(0);
        this.lastKeyframe = this.keyframes.get(this.numKeyframes - 1);
        // The set's default interpolator is the last keyframe's, which is null unless one was
        // assigned to that keyframe.
        this.interpolator = this.lastKeyframe.interpolator;

    }

    @Override
    public String toString() {
        String str = " ";
        for (int i = 0; i < this.numKeyframes; ++i) {
            // Casts every keyframe to FloatKeyframe, so the result lists each float value followed
            // by two spaces.
            str += ((FloatKeyframe) this.keyframes.get(i)).value + "  ";
        }
        return str;
    }

}
