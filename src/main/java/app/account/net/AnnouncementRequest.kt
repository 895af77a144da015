package app.account.net

import com.base.lib.framework.BaseApplication
import app.config.ServerConfig
import vpn.fastvpn.freevpn.R

/**
 * Announcement fetch.
 * The response is handed to [callback] on the UI thread.
 */
class AnnouncementRequest(val callback: (GetDataConResponse2<List<AnnouncementModel>>) -> Unit) : (d1.b.a.a_2<*>) -> Unit {
    override fun invoke(receiver: d1.b.a.a_2<*>) {
        val url = ServerConfig.instance.buildUrl(BaseApplication.appContext.getString(R.string.path_announcement))
        val headers = AccountApi.instance.mergeHeaders(false, HashMap())

        val req = ProxyConfig.DEFAULT.get(url, headers)
        // Hands the request to d1.b.a.e.b with the receiver, wrapped in ResponseHandler built with
        // 2 and this object.
        d1.b.a.e.b(receiver,
            ResponseHandler(2, this, req)
        )
    }
}
