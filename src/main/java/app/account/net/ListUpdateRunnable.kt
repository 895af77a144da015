/*
 * Hands a connect result, kept in shared Ref cells, to the smart-connect callback; the cells are
 * read only when run, so it forwards whatever was stored before then.
 */
package app.account.net

import com.torbelia.proxy.fast.connect.api.entity.ConnectInfo
import kotlin.jvm.internal.Ref

internal class ListUpdateRunnable(
    private val outer: SmartConnectListener,
    private val list: Ref.ObjectRef<List<*>?>,
    private val flag: Ref.BooleanRef,
    private val count: Ref.IntRef,
    private val text: Ref.ObjectRef<String?>
) : Runnable {
    override fun run() {
        @Suppress("UNCHECKED_CAST")
        outer.smartConnect.callback.invoke(list.element as List<ConnectInfo.OptionInfo>?, flag.element, count.element, text.element)
    }
}
