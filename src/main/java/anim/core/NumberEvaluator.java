package anim.core;

/**
 * 浮点型默认的数字填充函数
 */
public class NumberEvaluator implements TypeEvaluator {

    /**
     * 填充每次数字
     *
     * @param fraction : 滑动到当前位置的比例
     * @param start    : 进度0的开始位置
     * @param end      : 进度1的结束位置
     */
    @Override
    public Object evaluate(float fraction, Object start, Object end) {
        float startFloat = ((Number) start).floatValue();
        // Linear interpolation that always returns a Float. Start 10, end 20, fraction 0.25 gives
        // 12.5; fractions outside 0..1 extrapolate.
        return startFloat + fraction * (((Number) end).floatValue() - startFloat);
    }

}
