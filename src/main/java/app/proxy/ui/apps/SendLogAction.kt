/*
 * Sends log files to a server URL built from a string resource, with the given headers and file
 * parameters. The response goes to a ResultCallback built with this action, whose callback field
 * is public.
 */
package app.proxy.ui.apps

import app.account.net.ProxyConfig
import app.config.ServerConfig
import com.torbelia.proxy.fast.base.APP
import vpn.fastvpn.freevpn.R
import java.io.File

class SendLogAction(
    private val headers: HashMap<String, String>,
    private val params: HashMap<String, File>,
    @JvmField val callback: (Any?) -> Unit
) {
    fun send() {
        ProxyConfig.DEFAULT.execute(
            ServerConfig.instance.buildUrl(APP.getAppContext().getString(R.string.live_chat_send_log)),
            null,
            headers,
            params,
            ResultCallback(this)
        )
    }
}
