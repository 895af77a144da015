/*
 * Keyframe holding a float value at a given fraction, where hasValue records whether a value was
 * ever set.
 */
package anim.core;

/**
 * 关键帧状态实体
 */
public class FloatKeyframe extends Keyframe {

    public float value;

    public FloatKeyframe(float fraction) {
        this.fraction = fraction;
        Class<Float> valueType = float.class;
    }

    public FloatKeyframe(float fraction, float value) {
        this.fraction = fraction;
        this.value = value;
        Class<Float> valueType = float.class;
        this.hasValue = true;
    }

    @Override
    public void setValue(Object value) {
        // Only an exact Float is accepted; an Integer, a Double or null is ignored and leaves
        // hasValue unchanged.
        if (value != null && value.getClass() == Float.class) {
            this.value = (Float) value;
            this.hasValue = true;
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Builds the copy through the two-argument constructor, so the copy always reports
        // hasValue true, even when this keyframe had none.
        FloatKeyframe floatKeyframe = new FloatKeyframe(this.fraction, this.value);
        floatKeyframe.interpolator = this.interpolator;
        return floatKeyframe;
    }

}
