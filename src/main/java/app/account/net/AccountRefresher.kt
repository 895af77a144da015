/*
 * Serves as the body of an Anko async block that refreshes the account. It posts an encoded JSON
 * body with freshly built headers and parses the reply with Gson into a ResultData of
 * UserStatusInfo. On a zero result code it updates the stored account fields, then hands the code,
 * user info and type-change flag to LoginResultLambda on the UI thread. The Ref holders carry
 * these values from the background work into that lambda.
 */
package app.account.net

import app.account.signin.AccountStore
import app.account.signin.ProfileNotifier
import app.config.ServerConfig
import app.support.helper.ResultDataType
import com.google.gson.Gson
import com.torbelia.proxy.fast.base.APP
import com.torbelia.proxy.fast.connect.api.entity.ResultData
import com.torbelia.proxy.fast.connect.api.entity.UserStatusInfo
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import org.json.JSONObject
import vpn.fastvpn.freevpn.R

class AccountRefresher(
    val callback: (Int, UserStatusInfo?, Boolean) -> Unit,
) : (AnkoAsyncContext<RequestHeaders>) -> Unit {

    override fun invoke(receiver: AnkoAsyncContext<RequestHeaders>) {
        val jsonBody = JSONObject().apply {
            put("whatever", "what")
        }

        val headers = RequestHeaders.buildHeaders()
        // The body is encoded with the value of the "rennin" header
        val resp = ProxyConfig.DEFAULT.postJson(
            ServerConfig.instance.buildUrl(APP.getAppContext().getString(R.string.path_refresh_account)),
            headers,
            RequestHeaders.xorEncode(jsonBody.toString(), headers["rennin"] ?: "")
        )

        val userInfo = Ref.ObjectRef<UserStatusInfo?>()
        val typeChanged = Ref.BooleanRef()
        // The code is the server's result code when a body parsed, -2 when the body was empty or
        // could not be parsed, and the HTTP status code when the request itself failed.
        val code: Int
        if (resp.isSuccessful) {
            val result: ResultData<UserStatusInfo>? = resp.body?.takeIf { it.isNotEmpty() }?.let {
                try {
                    Gson().fromJson<ResultData<UserStatusInfo>>(it, ResultDataType(UserStatusInfo::class.java))
                } catch (e: Exception) {
                    null
                }
            }
            // Recorded on every successful HTTP response (null when the body could not be parsed).
            RequestHeaders.receiveResult(result?.code)

            if (result != null && result.code == 0) {
                // Account fields change only when the code is 0 and expiredInfo is present;
                // otherwise typeChanged stays false.
                result.result?.expiredInfo?.let { info ->
                    val newType = result.result?.type
                    typeChanged.element = ProfileNotifier.updateUserType(newType)
                    val store = AccountStore.instance
                    store.proExpireTime = info.timeStamp
                    store.presentDays = info.presentDays
                }
            }
            // The user info is handed on even for non-zero result codes, so the callback must
            // check the code before trusting it.
            userInfo.element = result?.result
            code = result?.code ?: -2
        } else {
            code = resp.code
        }

        receiver.uiThread(LoginResultLambda(this, code, userInfo, typeChanged))
    }
}
