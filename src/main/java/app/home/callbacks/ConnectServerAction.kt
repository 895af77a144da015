/*
 * Turns a numeric choice into the flag passed to toggleConnection, logging the cause first. A
 * value of 1 gives true, and any value other than 1 or 2 gives false.
 */
package app.home.callbacks

import app.config2.ConfigData
import app.config3.ProxyEnvironment
import com.torbelia.proxy.fast.connect.HttpLoggerFilter
import com.proxy.core.bg.BaseService
import unnamed.ViewCommands

class ConnectServerAction (val presenter: ConnectPresenter, val cause: String?, val connectRequest: ConfigData) : (Any?) -> Any
	{

    override fun invoke(obj: Any?): Any {
		val ads = (obj as Number).toInt()
		var useWifi: Boolean

		if (ads == 1)
			{
				useWifi = true
			}
		else if (ads == 2)
			{
				// With 2, a proxy that is not Connected ends the call after the notConnected view
				// command. A Connected proxy toggles with false.
				useWifi = ProxyEnvironment.state != BaseService.State.Connected

				if (useWifi)
					{
						presenter.runOnUiThreadAndWait(ViewCommands.notConnected)
						return Unit
					}
				else
					{
						useWifi = false
					}
			}
		else
			{
				useWifi = false
			}

		HttpLoggerFilter.logKeyAction("To connect server cause: $cause")
		presenter.toggleConnection(connectRequest, useWifi)
		return Unit
	}
}
