package app.account.net

import app.config.ServerConfig
import org.json.JSONObject

class ReportPoster(val headers: HashMap<String, String>, val body: JSONObject) {
    /**
     * The response is discarded and a failed upload is not retried.
     */
    fun post() {
        AppServices.requester.postJson(
            "https" + "://${ServerConfig.uploadHost()}/fa/sfd/",
            headers,
            body.toString()
        )
    }
}
