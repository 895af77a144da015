package app.account.net

import kotlin.jvm.internal.Ref

class ListUpdateRunnable(
    private val outer: SmartConnectListener,
    private val list: Ref.ObjectRef<List<*>?>,
    private val flag: Ref.BooleanRef,
    private val count: Ref.IntRef,
    private val text: Ref.ObjectRef<String?>
) : Runnable {
    override fun run() {
        // The refs are read when this runs, not when it is built, so later changes to them are
        // seen.
        outer.smartConnect.onUpdate(list.element, flag.element, count.element, text.element)
    }
}
