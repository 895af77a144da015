package app.location.smart

import com.torbelia.proxy.fast.location.item.ContinentMode
import com.torbelia.proxy.fast.location.ui.ServerActivity
import kotlin.jvm.internal.Lambda

class ServerListCallback(@JvmField val activity: ServerActivity, @JvmField val callback: (() -> Unit)?) :
    Lambda<Unit>(1), Function1<List<ContinentMode.CountryMode>, Unit> {
    /**
     * runOnUiThread posts the refresh to the main thread, or runs it at once if already there, so
     * views are updated on the UI thread. callback runs after the sorted list is shown.
     */
    override fun invoke(list: List<ContinentMode.CountryMode>) {
        activity.runOnUiThread(
            ListRefreshTask(
                this,
                list
            )
        )
    }
}
