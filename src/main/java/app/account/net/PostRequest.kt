/*
 * Sends a feedback submission, authenticated with the stored profile token, to the feedback URL.
 * Two small default fields are merged with the caller's headers to form the request fields.
 * Without files, the fields are posted as a URL-encoded form through OkHttp's async enqueue. With
 * files, ProxyConfig.DEFAULT.execute takes the fields and files. Outcomes reach a ResultDispatcher
 * that wraps this object.
 */
package app.account.net

import app.config2.ProfileConfig
import app.config.ServerConfig
import app.net.ApiResponse
import app.net.handler.HandlerRegistry
import app.net.intercept.RequestLog
import app.net.callback.ResultCallback
import com.base.lib.framework.BaseApplication
import okhttp3.FormBody
import okhttp3.Request
import app.net.intercept.UploadCallbackWrapper
import java.io.File
import java.util.HashMap
import java.util.concurrent.TimeUnit

class PostRequest(
    val headers: HashMap<String, String>,
    @JvmField val callback: (ApiResponse) -> Unit,
    val params: HashMap<String, File>
) : () -> Unit {
    override fun invoke() {

        // With no token the method returns silently, and the callback is never invoked.
        val token = ProfileConfig.getInstance().token
        if (token != null) {
            val tHeader = hashMapOf("token" to token)
            // The token is sent twice, once as a raw "token" header and once as a Bearer
            // Authorization header.
            tHeader["Authorization"] = "Bearer $token"
            val header = HashMap<String, String>()

            header["feedback_os"] = "android"
            header["app_product"] = "Lite"

            // Caller entries are copied after the defaults, so a caller key such as "app_product"
            // overrides the default value.
            headers.forEach { entry -> header[entry.key] = entry.value }
            val listener = ResultDispatcher(this)

            if (params.isEmpty()) {

                val url = ServerConfig.instance.feedbackUrl()
                val callFactory = ProxyConfig.DEFAULT.client
                if (header.isEmpty()) {
                    listener.onFailure(ApiResponse("'params' is invalid"))
                    return
                }
                val builder = Request.Builder()
                builder.url(url)
                // Only tHeader goes out as HTTP headers; the merged header map becomes form body
                // fields.
                tHeader.forEach { entry -> builder.addHeader(entry.key, entry.value) }

                val bodyBuilder = FormBody.Builder()
                header.forEach { entry -> bodyBuilder.add(entry.key, entry.value) }
                builder.post(bodyBuilder.build())

                BaseApplication.instance!!
                // Start time used to report the elapsed milliseconds if building or enqueueing the
                // call throws.
                val startNs = System.nanoTime()
                try {
                    val response = callFactory.newCall(builder.build())
                    response.enqueue(UploadCallbackWrapper(listener))
                } catch (e2: Exception) {
                    // Only exceptions thrown synchronously are logged here, with status -1;
                    // network failures arrive asynchronously through UploadCallbackWrapper.
                    HandlerRegistry.INSTANCE
                        .dispatchResult(
                            RequestLog(
                                url,
                                false,
                                "Post",
                                tHeader.toString(),
                                TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs),
                                null,
                                null,
                                null,
                                -1,
                                null,
                                e2
                            )
                        )
                    listener.onFailure(ApiResponse(e2))
                }


            } else {
                ProxyConfig.DEFAULT.execute(
                    ServerConfig.instance.feedbackUrl(),
                    tHeader,
                    header,
                    params,
                    listener
                )
            }
        }
    }
}
