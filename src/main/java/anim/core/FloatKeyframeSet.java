/*
 * Float keyframe set, storing a start, end and delta value alongside the keyframes kept by
 * KeyframeSet.
 */
package anim.core;

import java.util.ArrayList;

/**
 * 浮点型关键帧集合
 */
public class FloatKeyframeSet extends KeyframeSet {

    public float deltaValue;
    public float startValue;
    public float endValue;

    public boolean valid = true;

    /**
     * 构造函数
     *
     * @param keyframes 关键帧集合
     */
    public FloatKeyframeSet(final FloatKeyframe... keyframes) {
        super(keyframes);
    }

    @Override
    public FloatKeyframeSet clone() {
        // Copies each keyframe's fraction, value and interpolator into a new FloatKeyframe, so the
        // two sets share no keyframe objects. Every element must be a FloatKeyframe or the cast
        // throws ClassCastException. The copy does not receive deltaValue, startValue, endValue,
        // valid or evaluator; the new set takes its interpolator from the last keyframe, as any
        // set does.
        ArrayList<Keyframe> keyframes = this.keyframes;
        int numKeyframes = this.keyframes.size();
        FloatKeyframe[] newKeyframes = new FloatKeyframe[numKeyframes];
        for (int i = 0; i < numKeyframes; ++i) {
            FloatKeyframe floatKeyframe = (FloatKeyframe) keyframes.get(i);
            FloatKeyframe copyKeyframe = new FloatKeyframe(floatKeyframe.fraction, floatKeyframe.value);
            copyKeyframe.interpolator = floatKeyframe.interpolator;
            newKeyframes[i] = copyKeyframe;
        }
        return new FloatKeyframeSet(newKeyframes);
    }

}
