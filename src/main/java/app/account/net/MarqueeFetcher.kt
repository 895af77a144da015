/*
 * Fetches the marquee text inside an Anko async block, using headers merged with an empty extra
 * map. It passes the decoded result string to ResponseHandler on the UI thread, tagged with 1. The
 * string is null when the request fails or the response has no result.
 */
package app.account.net

import app.config.ServerConfig
import unnamed.ResponseHandler
import com.base.lib.framework.BaseApplication
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import vpn.fastvpn.freevpn.R
import java.util.HashMap

class MarqueeFetcher(
    val callback: (String?) -> Unit,
) : (AnkoAsyncContext<RequestHeaders>) -> Unit {
    override fun invoke(receiver: AnkoAsyncContext<RequestHeaders>) {
        val resp = ProxyConfig.DEFAULT.get(
            ServerConfig.instance.buildUrl(BaseApplication.getAppContext().getString(R.string.path_marquee)),
            RequestHeaders.mergeHeaders(false, HashMap<String, String>())
        )
        val data = Ref.ObjectRef<String?>()
        if (resp.isSuccessful) {
            data.element = RequestHeaders.parseResponse(resp.body)?.result?.toString()
        }
        receiver.uiThread(ResponseHandler(1, this, data))
    }
}
