/*
 * Posts an event report when invoked. It nests the constructor's params under "ev" in the given
 * JSON object, which is changed in place, adds "cts" as the current epoch milliseconds, and sends
 * the result asynchronously.
 */
package app.ads.admob

import app.account.net.ProxyConfig
import app.analytics.ResultCallback
import org.json.JSONObject

class EventReportLambda(private val commonParams: JSONObject)
    : (JSONObject)->Unit{
    override fun invoke(commonParamsJson: JSONObject) {
        commonParamsJson.put("ev", commonParams)
        commonParamsJson.put("cts", System.currentTimeMillis())
        val postData = commonParamsJson.toString()
        ProxyConfig.DEFAULT.postJsonAsync("https://events.example/ffios/entv1/", null, postData, ResultCallback())
    }
}
