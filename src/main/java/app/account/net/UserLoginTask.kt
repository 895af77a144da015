/*
 * Logs in with a username and password. It posts JSON holding the credentials, device id, luck and
 * device name, passed through xorEncode with the rennin header. It then launches
 * LoginResultHandler on the main dispatcher in the given scope, which processes the response and
 * calls callback.
 */
package app.account.net

import android.os.Build
import app.config.ServerConfig
import app.feedback.AppSettings
import com.torbelia.proxy.fast.connect.api.entity.ResultData
import com.torbelia.proxy.fast.connect.api.entity.UserStatusInfo
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

internal class UserLoginTask(
    private val scope: CoroutineScope,
    val username: String,
    val password: String,
    val callback: (Boolean, Int, ResultData<UserStatusInfo>?, Boolean) -> Unit
) {
    suspend operator fun invoke() {
            val jsonObject = JSONObject()
            jsonObject.put("username", username)
            jsonObject.put("password", password)
            jsonObject.put("dev_id", AppSettings.getInstance().deviceId)
            jsonObject.put("luck", "android")
            // Device name is manufacturer and model joined by " - ".
            jsonObject.put("name", Build.MANUFACTURER + " - " + Build.MODEL)

            val headers = RequestHeaders.buildHeaders(true)
            val response = ProxyConfig.DEFAULT.postJson(
                ServerConfig.instance.loginByAccountUrl(),
                headers,
                RequestHeaders.xorEncode(jsonObject.toString(), headers["rennin"] ?: "")
            )

            // Shared with the handler and starts false; only a successful login sets it, so
            // failure callbacks receive false.
            val loginSuccess = Ref.BooleanRef().apply { element = false }
            // invoke returns after launching, so the callback runs later on the main thread.
            scope.launch(Dispatchers.Main) {
                LoginResultHandler(
                    task = this@UserLoginTask,
                    response = response,
                    loginSuccess = loginSuccess
                )()
            }
    }
}
