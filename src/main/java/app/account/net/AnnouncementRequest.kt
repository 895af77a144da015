package app.account.net

import com.base.lib.framework.BaseApplication
import app.config.ServerConfig
import com.torbelia.proxy.fast.connect.api.entity.AnnouncementInfo
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import unnamed.ResponseHandler
import vpn.fastvpn.freevpn.R

/**
 * Announcement fetch.
 * The response is handed to [callback] on the UI thread.
 */
class AnnouncementRequest(val callback: ((AnnouncementInfo?) -> Unit)?) : (AnkoAsyncContext<RequestHeaders>) -> Unit {
    override fun invoke(receiver: AnkoAsyncContext<RequestHeaders>) {
        val url = ServerConfig.instance.buildUrl(BaseApplication.appContext.getString(R.string.path_announcement))
        val headers = RequestHeaders.mergeHeaders(false, HashMap<String, String>())

        val req = ProxyConfig.DEFAULT.get(url, headers)
        // Hands the request to uiThread on the receiver, wrapped in ResponseHandler built with
        // 2 and this object.
        receiver.uiThread(
            ResponseHandler(2, this, req)
        )
    }
}
