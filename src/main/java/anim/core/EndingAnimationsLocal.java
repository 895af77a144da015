/*
 * Gives each thread its own empty list, created on that thread's first get.
 */
package anim.core;

import java.util.ArrayList;

/**
 * 每个线程独立的动画列表
 */
public final class EndingAnimationsLocal extends ThreadLocal {

    @Override
    public Object initialValue() {
        return new ArrayList<>();
    }

}
