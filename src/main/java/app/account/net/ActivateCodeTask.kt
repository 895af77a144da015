/*
 * Posts an activation code to the server and hands the result to a callback on the main thread.
 * invoke() sends the request and waits for it on the calling thread. It then maps the response to
 * a success flag, the granted days as text and a status code, calling back directly when already
 * on the main looper and posting otherwise.
 */
package app.account.net

import app.config.ServerConfig
import android.os.Handler
import android.os.Looper
import com.torbelia.proxy.fast.base.APP
import org.json.JSONObject
import vpn.fastvpn.freevpn.R

/**
 * Task for activating a code
 */
class ActivateCodeTask(
        private val code: String,
        private val callback: (Boolean, String?, Int) -> Unit
) {
    operator fun invoke() {
        val requestData = JSONObject()
        requestData.put("code", code)

        val headers = RequestHeaders.buildHeaders()
        val resp = ProxyConfig.DEFAULT.postJson(
                ServerConfig.instance.buildUrl(APP.getAppContext().getString(R.string.path_active_code)),
                headers,
                RequestHeaders.xorEncode(requestData.toString(), headers["rennin"] ?: "")
        )

        // Every branch overwrites errorCode: 0 on success, the server's code on rejection, -2 when
        // parsing fails, and the HTTP status when the request fails.
        var success = false
        var days = 0
        var errorCode = -1

        if (resp.isSuccessful) {
            val parsedResp = RequestHeaders.parseResponse(resp.body)
            if (parsedResp != null && parsedResp.code == 0) {
                success = true
                errorCode = 0
                val data: JSONObject? = parsedResp.result
                // Example: result {"days": 30} yields (true, "30", 0), while a missing key or null
                // result yields "0".
                days = data?.optInt("days") ?: 0
            } else {
                success = false
                errorCode = parsedResp?.code ?: -2
            }
        } else {
            errorCode = resp.code
        }

        val successValue = success
        val resultValue = days.toString()
        val codeValue = errorCode

        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.invoke(successValue, resultValue, codeValue)
        } else {
            Handler(Looper.getMainLooper()).post {
                callback.invoke(successValue, resultValue, codeValue)
            }
        }
    }
}
