/*
 * Reads the owner's forceRefresh flag and starts an asynchronous GET to the third-party IP API URL
 * with merged headers, leaving the result to a CountryCallback that carries the flag.
 */
package app.account.net

import com.torbelia.proxy.fast.base.APP
import kotlinx.coroutines.CoroutineScope
import vpn.fastvpn.freevpn.R

internal class IpInfoFetcher(
        private val owner: TimedLaunchAction
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val forceRefresh = owner.forceRefresh
        ProxyConfig.DEFAULT.getAsync(APP.getAppContext().getString(R.string.url_third_ip_api), RequestHeaders.mergeHeaders(), CountryCallback(forceRefresh))
    }
}
