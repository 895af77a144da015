package anim.core;

/**
 * 整型默认的数字填充函数
 */
public class IntEvaluator implements TypeEvaluator {

    /**
     * 填充每次数字
     *
     * @param fraction : 滑动到当前位置的比例
     * @param start    : 进度0的开始位置
     * @param end      : 进度1的结束位置
     */
    @Override
    public Object evaluate(float fraction, Object start, Object end) {
        int startInt = (Integer) start;
        // The cast truncates toward zero. From 0 to 10 at fraction 0.55, 5.5 becomes 5.
        return (int) (startInt + fraction * ((Integer) end - startInt));
    }

}
