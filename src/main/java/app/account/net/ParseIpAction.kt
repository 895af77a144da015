/*
 * Builds the parse-IP URL and merged headers and issues an asynchronous GET whose response goes to
 * MallIpCallback, which is given this action.
 */
package app.account.net

import app.config.ServerConfig
import com.torbelia.proxy.fast.base.APP
import vpn.fastvpn.freevpn.R

/**
 * IP parse request; the response is handled by [MallIpCallback].
 */
class ParseIpAction(@JvmField val forceRefresh: Boolean) : () -> Unit {
    override fun invoke() {
        val url = ServerConfig.instance.buildUrl(APP.appContext.getString(R.string.path_parse_ip))
        val headers = RequestHeaders.mergeHeaders()
        ProxyConfig.DEFAULT.getAsync(url, headers, MallIpCallback(this))
    }
}
