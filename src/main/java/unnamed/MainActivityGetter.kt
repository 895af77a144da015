/*
 * Three shared instances read a value from the single argument, which must pass both the
 * ConfigCallback and the MainActivity cast or a ClassCastException is thrown; any other kind
 * throws NullPointerException.
 */
package unnamed

import app.home.callbacks.ConfigCallback
import com.torbelia.proxy.fast.home.ui.MainActivity
import kotlin.jvm.internal.Lambda

/**
 * MainActivity 字段访问器
 *
 * **pageField** -- 暂停状态 pauseState
 *
 * **pageMethod** -- 网络不可用检查 checkNetworkUnavailable()
 *
 * **pageFieldAlt** -- 暂停状态（同 pageField）
 */
class MainActivityGetter(private val kind: Int) : Lambda<Any?>(1), (Any?) -> Any? {

    companion object {
        val pageField = MainActivityGetter(0)
        val pageMethod = MainActivityGetter(1)
        val pageFieldAlt = MainActivityGetter(2)
    }

    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> (p1 as ConfigCallback as MainActivity).pauseState
            // checkNetworkUnavailable() runs afresh on every invoke; the getter caches nothing, so
            // two calls can return different values.
            1 -> (p1 as ConfigCallback as MainActivity).checkNetworkUnavailable()
            2 -> (p1 as ConfigCallback as MainActivity).pauseState
            else -> throw NullPointerException()
        }
    }
}
