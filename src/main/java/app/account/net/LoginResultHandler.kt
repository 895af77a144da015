/*
 * Turns the HTTP response of an account login into stored profile data and exactly one call to the
 * login task's callback. The body is parsed with Gson into ResultData<UserStatusInfo>. A server
 * code of 0 with a non-empty token stores the token, fills AccountStore and updates the user type
 * through ProfileNotifier before reporting success. Every other path reports failure with a code.
 * UserLoginTask launches this handler on the main dispatcher and shares loginSuccess with it; only
 * the success path writes to loginSuccess.
 */
package app.account.net

import app.config2.ProfileConfig
import app.support.helper.ResultDataType
import app.account.signin.AccountStore
import app.account.signin.ProfileNotifier
import com.google.gson.Gson
import com.torbelia.proxy.fast.connect.api.entity.ResultData
import com.torbelia.proxy.fast.connect.api.entity.UserStatusInfo
import kotlin.jvm.internal.Ref
import app.net.ApiResponse

internal class LoginResultHandler(
    private val task: UserLoginTask,
    private val response: ApiResponse,
    private val loginSuccess: Ref.BooleanRef
) {
    suspend operator fun invoke() {
        if (response.isSuccessful) {
            // A null, empty or unparsable body leaves info null, which the check below treats as
            // failure with code -2.
            val info = if (
                !response.body.isNullOrEmpty()
            ) {
                try {
                    Gson().fromJson<ResultData<UserStatusInfo>>(
                        response.body,
                        ResultDataType(UserStatusInfo::class.java)
                    )
                } catch (ignored: java.lang.Exception) {
                    null
                }
            } else null

            if (info?.code == 0 && info.result != null) {
                val token = info.result!!.token
                // A server code of 0 without a token still counts as failure, reported as -2 with
                // no ResultData.
                if (!token.isNullOrEmpty()) {
                    ProfileConfig.getInstance().putString("token", token)
                    val userProfile = AccountStore.instance()
                    userProfile.userEmail = task.username
                    // The password is stored reversed and Base64-encoded (encodeReversed), not as typed.
                    userProfile.userPassword = RequestHeaders.encodeReversed(task.password)
                    userProfile.isLogined = true
                    userProfile.vipLevel = info.result!!.vipLevel
                    userProfile.deviceCount = info.result!!.activeDeviceList.size
                    // The flag passed to the callback is whatever updateUserType returns, not a
                    // fixed true.
                    loginSuccess.element = ProfileNotifier.instance.updateUserType(info.result!!.type)
                    // Success forwards the HTTP status, for example 200, rather than info.code.
                    task.callback(true, response.code, info, loginSuccess.element)
                } else {
                    task.callback(false, -2, null, loginSuccess.element)
                }
            } else {
                // A non-zero server code is forwarded with the parsed data, so a body with code 3
                // yields callback(false, 3, info, false).
                task.callback(false, info?.code ?: -2, info, loginSuccess.element)
            }
        } else {
            // On HTTP failure a ResultData is built from the status and error message, with an
            // empty message when there is no error, so the callback still gets data.
            val info = ResultData<UserStatusInfo>()
            info.code = response.code
            info.msg = response.error?.message ?: ""
            task.callback(false, response.code, info, loginSuccess.element)
        }
    }
}
