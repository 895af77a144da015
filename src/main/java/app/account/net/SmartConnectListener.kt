/*
 * Handles the reply to a smart-connect request. It parses the body into ResultData<ConnectInfo>,
 * records the header country and the result code in RequestHeaders, and saves the proxy modes in
 * ProfileConfig. When the live reply yields no nodes and the code is below 10000, it tries the
 * cached list from SmartListCacheLambda instead. Whatever the outcome, the request's callback runs
 * once on the main thread with the node list, a success flag, a code and a message.
 */
package app.account.net

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.net.ApiResponse
import app.net.callback.ResultListener
import app.config2.ProfileConfig
import app.support.helper.ResultDataType
import com.google.gson.Gson
import unnamed.JsonCacheLambda
import com.torbelia.proxy.fast.connect.api.entity.ConnectInfo
import com.torbelia.proxy.fast.connect.api.entity.ResultData

internal class SmartConnectListener(@JvmField val smartConnect: SmartConnectRequest) :
    ResultListener {
    override fun onSuccess(result: ApiResponse) {
        val availability = result.isSuccessful
        var resultData: ResultData<ConnectInfo>? = null
        var success = false
        var nodeList: List<ConnectInfo.OptionInfo>? = null
        var code: Int = 0
        var msg: String? = null
        if (availability) {
            // The ip-country header is stored only for successful responses that carry headers.
            result.headers?.let { RequestHeaders.setIpCode(it["ip-country"]) }
            if (!result.body.isNullOrEmpty()) {
                try {
                    resultData =
                        Gson().fromJson(
                            result.body,
                            ResultDataType(
                                ConnectInfo::class.java
                            )
                        ) as ResultData<ConnectInfo>
                } catch (ignored: Exception) {
                }
            }
            // The parsed code is passed on even when parsing failed, in which case it is null.
            RequestHeaders.receiveResult(resultData?.code)
            if (resultData != null && resultData.code == 0 && resultData.result != null) {
                JsonCacheLambda(1).invoke(result.body!!)
                success = true
                code = resultData.code
                nodeList = resultData.result!!.optionList
                val useMode = resultData.result!!.useMode
                // Entries are joined with commas and the trailing comma is dropped, so [1, 2] is
                // stored as "1,2" under auto_proxy. An empty or null list leaves the stored value
                // as it was.
                if (!useMode.isNullOrEmpty()) {
                    var items = ""
                    for (e in useMode) {
                        items += "$e,"
                    }
                    ProfileConfig.instance.putString(
                        "auto_proxy",
                        items.substring(0, items.length - 1)
                    )
                }
            } else {
                // -2 marks a body that was empty or could not be parsed.
                code = resultData?.code ?: -2
                msg = resultData?.msg
            }
        } else {
            code = result.code
            msg = result.message
        }


        // Fall back to the cached node list when the request gave none
        if (!success && code < 10000) {
            val cache = SmartListCacheLambda()
            if (!TextUtils.isEmpty(cache)) {
                try {
                    resultData =
                        Gson().fromJson(cache, ResultDataType(ConnectInfo::class.java)) as ResultData<ConnectInfo>
                } catch (ignored: Exception) {
                    resultData = null
                }
                // Any parsed cache replaces the live code, but it counts as success only if it
                // holds an option list.
                if (resultData != null) {
                    code = resultData.code
                    nodeList = resultData.result?.optionList
                    if (nodeList != null) {
                        success = true
                    }
                }
            }
        }
        val mainLooper = Looper.getMainLooper()
        // Posting is skipped when already on the main thread, so there the callback runs
        // synchronously.
        if (Looper.myLooper() == mainLooper) {
            smartConnect.callback.invoke(nodeList, success, code, msg)
        } else {
            Handler(mainLooper).post {
                smartConnect.callback.invoke(nodeList, success, code, msg)
            }
        }
    }

    /**
     * A failed request reports -1 with no nodes and never tries the cache fallback.
     */
    override fun onFailure(error: ApiResponse) {
        val mainLooper = Looper.getMainLooper()
        if (Looper.myLooper() == mainLooper) {
            smartConnect.callback.invoke(
                null,
                false,
                -1,
                ""
            )
        } else {
            Handler(mainLooper).post {
                smartConnect.callback.invoke(
                    null,
                    false,
                    -1,
                    ""
                )
            }
        }
    }

}
