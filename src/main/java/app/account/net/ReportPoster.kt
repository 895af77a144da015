/*
 * Posts the given JSON body with the given headers to the /fa/sfd/ path of the upload host,
 * ignoring the response.
 */
package app.account.net

import app.config.ServerConfig
import org.json.JSONObject

class ReportPoster(val headers: HashMap<String, String>, val body: JSONObject) {
    fun post() {
        ProxyConfig.DEFAULT.postJson(
            "https" + "://${ServerConfig.instance.uploadHost()}/fa/sfd/",
            headers,
            body.toString()
        )
    }
}
