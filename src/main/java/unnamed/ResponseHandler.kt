/*
 * Passes an API response to one of three caller callbacks chosen by mode: an account-binding
 * result, a marquee string or announcement info. callbackHolder supplies the callback and
 * requestHolder supplies the response or value, and both are cast per mode. Modes 0 and 2 parse
 * the body with Gson only after HTTP success and swallow parse exceptions, so the callback still
 * runs with a failure code or null.
 */
package unnamed

import app.account.net.RequestHeaders
import app.account.net.AnnouncementRequest
import app.account.net.BindAccountRequest
import app.account.net.MarqueeFetcher
import app.support.helper.ResultDataType
import app.net.ApiResponse
import com.google.gson.Gson
import com.torbelia.proxy.fast.connect.api.entity.AnnouncementInfo
import com.torbelia.proxy.fast.connect.api.entity.BaseResult
import com.torbelia.proxy.fast.connect.api.entity.ResultData
import kotlin.jvm.internal.Ref

class ResponseHandler(
    val mode: Int,
    val callbackHolder: Any,
    val requestHolder: Any
) : (RequestHeaders) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(api: RequestHeaders) {
        when (mode) {
            0 -> {
                // The outcome is a (success, code) pair. HTTP failure gives (false, HTTP code),
                // business code 0 gives (true, 0), and any other code is passed through. An empty
                // or unparsable body gives (false, -2). For example, a 200 whose body has code 5
                // yields (false, 5), and a 503 yields (false, 503).
                val (res, code) = if ((requestHolder as ApiResponse).isSuccessful()) {//这里判断Http请求响应成功
                    var resultData: ResultData<BaseResult>? = null
                    val body = requestHolder.body
                    if (!body.isNullOrEmpty()) {
                        try {
                            resultData = Gson().fromJson<ResultData<BaseResult>>(
                                body,
                                ResultDataType(
                                    BaseResult::class.java
                                )
                            )
                        } catch (e: Exception) {
                        }
                    }
                    // Runs only after HTTP success and receives the parsed code, or null when the
                    // body was empty or unparsable.
                    RequestHeaders.receiveResult(resultData?.code)
                    if (resultData != null && resultData.code == 0) Pair(true, 0)//业务成功的时候 处理
                    else Pair(false, resultData?.code ?: -2)
                } else Pair(false, (requestHolder as ApiResponse).code)
                (callbackHolder as BindAccountRequest).callback?.invoke(res, code)
            }
            // Passes the String held in the Kotlin Ref.ObjectRef box, as it stands when the call
            // is made, to the marquee callback.
            1 -> run {
                ((callbackHolder as MarqueeFetcher).callback)?.invoke((requestHolder as Ref.ObjectRef<String>).element)
            }
            2 -> run {
                if ((requestHolder as ApiResponse).isSuccessful()) {
                    val body = requestHolder.body
                    var response: ResultData<AnnouncementInfo>? = null
                    if (!body.isNullOrEmpty()) {
                        try {
                            response = Gson().fromJson<ResultData<AnnouncementInfo>>(
                                body,
                                ResultDataType(AnnouncementInfo::class.java)
                            )
                        } catch (e: Exception) {
                        }
                    }
                    // The callback receives null when the body is empty, unparsable or has no
                    // result, and also on HTTP failure.
                    val resultObj = response?.result
                    (callbackHolder as AnnouncementRequest).callback?.invoke(resultObj)
                } else (callbackHolder as AnnouncementRequest).callback?.invoke(null)
            }
            else -> throw NullPointerException()
        }
    }
}
