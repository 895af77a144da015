/*
 * Turns a user status response into a saved status and a (success, code) report through
 * owner.onResult. The body is parsed with Gson into ResultData<UserStatusInfo>. Only code 0 with a
 * non-null result is saved, together with the owner's password.
 */
package app.account.net

import app.net.ApiResponse
import app.support.helper.ResultDataType
import com.google.gson.Gson
import com.torbelia.proxy.fast.connect.api.entity.ResultData
import com.torbelia.proxy.fast.connect.api.entity.UserStatusInfo

/**
 * Parses the user status response, saves it and reports the result.
 */
class UserStatusCoroutine(
    private val owner: LoginRequest,
    private val response: ApiResponse,
) {
    suspend fun run() {
        if (response.isSuccessful) {
            var resultData: ResultData<UserStatusInfo>? = null
            val body = response.body
            if (!body.isNullOrEmpty()) {
                try {
                    val type: java.lang.reflect.Type = ResultDataType(UserStatusInfo::class.java)
                    resultData = Gson().fromJson<ResultData<UserStatusInfo>>(body, type)
                } catch (e: Exception) {
                    // parse failed
                }
            }
            // An empty or unparseable body reports the HTTP status, not a server code.
            if (resultData == null) {
                owner.onResult.invoke(false, response.code)
                return
            }

            if (resultData.code == 0 && resultData.result != null) {
                RequestHeaders.saveUserStatus(resultData.result!!, owner.password)
                owner.onResult.invoke(true, resultData.code)
            } else {
                // Server rejections report the server's own code.
                owner.onResult.invoke(false, resultData.code)
            }
        } else if (response.code == 401) {
            // A 401 also signals that a relogin is needed before failure is reported.
            RequestHeaders.notifyRelogin()
            owner.onResult.invoke(false, response.code)
        } else {
            owner.onResult.invoke(false, response.code)
        }
    }
}
