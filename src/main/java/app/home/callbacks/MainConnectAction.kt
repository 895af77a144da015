/*
 * Casts its argument to ConnectPresenter and passes the activity's selected server to
 * onConfigLoaded with false and the "big-connect-button" cause.
 */
package app.home.callbacks

import com.torbelia.proxy.fast.home.ui.MainActivity

class MainConnectAction(val mainActivity: MainActivity, cause: String?) : (Any?) -> Any
	{

    override fun invoke(obj: Any?): Any {
		val presenter = obj as ConnectPresenter
		presenter.onConfigLoaded(mainActivity.selectedServer, false, "big-connect-button")
		return Unit
	}
}
