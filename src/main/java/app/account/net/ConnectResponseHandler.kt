/*
 * Turns a connect-server API response into one call of listener.callback with the option list, a
 * success flag, a code and a message. onSuccess first checks the HTTP outcome. It then records the
 * ip-country header and the parsed result code in RequestHeaders, caches useMode in ProfileConfig
 * under "auto_proxy" and sets IncentiveHelper.incentiveFlag before delivering. onFailure reports
 * code -1 directly only when it is already on the main thread.
 */
package app.account.net

import android.os.Handler
import android.os.Looper
import ads.fullscreen.IncentiveHelper
import app.config2.ProfileConfig
import app.net.ApiResponse
import app.net.callback.ResultListener
import app.support.helper.ResultDataType
import com.google.gson.Gson
import com.torbelia.proxy.fast.connect.api.entity.ConnectInfo
import com.torbelia.proxy.fast.connect.api.entity.ResultData
import kotlin.jvm.internal.Ref

/**
 * Connect server response handler.
 * Stores the reported country and the auto proxy modes, then passes
 * (server list, success, code, msg) to the listener on the main thread.
 */
class ConnectResponseHandler(
    @JvmField val listener: ConnectServerLambda,
    val previousSuccess: Ref.BooleanRef
) : ResultListener {
    override fun onSuccess(result: ApiResponse) {
        var countryListResult: List<ConnectInfo.OptionInfo>? = null
        var success = false
        var code = -2
        var msg: String? = null

        // An unsuccessful HTTP response returns early with a null list and the response's own code
        // and message, so the ip code, receiveResult and incentiveFlag stay untouched.
        if (!result.isSuccessful) {
            val finalCode = result.code
            val finalMsg = result.message

            // Both branches make the callback run on the main looper thread: directly when already
            // there, otherwise posted.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                listener.callback?.invoke(null, false, finalCode, finalMsg)
            } else {
                Handler(Looper.getMainLooper()).post {
                    listener.callback?.invoke(null, false, finalCode, finalMsg)
                }
            }
            return
        }

        // Extract ip code from headers
        val headers = result.headers
        if (headers != null) {
            RequestHeaders.setIpCode(headers["ip-country"])
        }

        // Parse body
        val body = result.body

        // A null, empty or unparsable body leaves parsed null, which is later reported as code -2
        // with a null message.
        val parsed: ResultData<ConnectInfo>? = if (!body.isNullOrEmpty()) {
            try {
                val type = ResultDataType(ConnectInfo::class.java)
                Gson().fromJson<ResultData<ConnectInfo>>(body, type)
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }

        RequestHeaders.receiveResult(parsed?.code)

        // Success needs both code 0 and a non-null result; code 0 with a null result is reported
        // as a failure with code 0.
        if (parsed != null && parsed.code == 0 && parsed.result != null) {
            // Success
            success = true
            code = parsed.code
            val result = parsed.result as ConnectInfo
            // Cache auto proxy modes as a comma-separated list
            val list = result.useMode
            if (list != null && list.isNotEmpty()) {
                // Joins the modes with commas and drops the trailing one, e.g. [1, 3] builds
                // "1,3," and stores "1,3"; a null or empty list leaves the stored value unchanged.
                val sb = StringBuilder()
                for (i in list) {
                    sb.append(i).append(",")
                }
                val cacheDb = app.config2.ProfileConfig.instance
                cacheDb.putString("auto_proxy", sb.substring(0, sb.length - 1))
            }
            countryListResult = result.optionList
        } else {
            code = if (parsed != null) parsed.code else -2
            msg = parsed?.msg
            // success already false
        }

        // The flag is true only when previousSuccess was already true and this response succeeded;
        // any failure past the HTTP check clears it.
        IncentiveHelper.incentiveFlag = previousSuccess.element && success

        // Deliver the result on the main thread
        val finalCountryList = countryListResult
        val finalSuccess = success
        val finalCode2 = code
        val finalMsg2 = msg
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.callback?.invoke(finalCountryList, finalSuccess, finalCode2, finalMsg2)
        } else {
            Handler(Looper.getMainLooper()).post {
                listener.callback?.invoke(finalCountryList, finalSuccess, finalCode2, finalMsg2)
            }
        }
    }

    override fun onFailure(error: ApiResponse) {
        val isMainThread = android.os.Looper.myLooper() == android.os.Looper.getMainLooper()
        if (isMainThread) {
            listener.callback?.invoke(null, false, -1, "")
        } else {
            // Off the main thread nothing is invoked here; unnamed.ActionRunnable built with 5 and
            // this handler is posted to the main looper instead.
            android.os.Handler(android.os.Looper.getMainLooper()).post(
                unnamed.ActionRunnable(5, this)
            )
        }
    }
}
