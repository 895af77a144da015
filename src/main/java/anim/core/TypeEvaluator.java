package anim.core;

/**
 * 数字填充函数（用来逐步填数字）
 */
public interface TypeEvaluator<T> {

    /**
     * 填充每次数字
     *
     * @param fraction : 滑动到当前位置的比例
     * @param start    : 进度0的开始位置
     * @param end      : 进度1的结束位置
     * @return 属性值
     */
    T evaluate(float fraction, T start, T end);

}
