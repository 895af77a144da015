/*
 * Sends the user-status request and waits for postJson's reply, then updates AccountStore,
 * ProfileNotifier and RequestHeaders from it. The callback always receives the expiredFlag value,
 * which changes only when the result carries expiredInfo. Every path ends in exactly one callback
 * invocation, which UserStatusHandler moves to the main thread.
 */
package app.account.net

import app.config.ServerConfig
import app.account.signin.AccountStore
import app.account.signin.ProfileNotifier
import app.support.helper.ResultDataType
import com.google.gson.Gson
import com.torbelia.proxy.fast.base.APP
import com.torbelia.proxy.fast.connect.api.entity.ResultData
import com.torbelia.proxy.fast.connect.api.entity.UserStatusInfo
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import vpn.fastvpn.freevpn.R

internal class UserStatusRequest(
    private val headers: HashMap<String, String>,
    private val params: JSONObject,
    private val callback: UserStatusHandler,
    private val expiredFlag: Ref.BooleanRef
) {
    fun execute() {
        val networkConfig = ProxyConfig.DEFAULT
        val requester = ProxyConfig.DEFAULT
        val url = ServerConfig.instance.buildUrl(
            APP.appContext.getString(R.string.path_user_status)
        )
        val encrypt =
            RequestHeaders.xorEncode(
                params.toString(),
                headers["rennin"] ?: ""
            )
        // The body is the params JSON, encoded with the rennin header value.
        val response = requester.postJson(url, headers, encrypt)
        if (response.isSuccessful) {
            var data: ResultData<UserStatusInfo>? = null
            if (!response.body.isNullOrEmpty()) {
                try {
                    data =
                        Gson().fromJson(
                            response.body,
                            ResultDataType(UserStatusInfo::class.java)
                        ) as ResultData<UserStatusInfo>
                } catch (ignored: Exception) {
                }
            }
            // An empty or unparsable body reports null data with the flag unchanged, and
            // RequestHeaders.receiveResult is not called.
            if (data == null) {
                return callback.invoke(
                    null,
                    expiredFlag.element
                )
            }
            RequestHeaders.receiveResult(data.code)
            // Account fields are stored only for code 0 with a result; any other code still
            // reaches the callback along with its data.
            if (data.code == 0 && data.result != null) {
                AccountStore.instance.setVipLevel(data.result!!.vipLevel)
                AccountStore.instance.setDeviceCount(data.result!!.activeDeviceList.size)
                val expiredInfo = data.result!!.expiredInfo
                // The flag takes whatever updateUserType returns for the user type, and the expiry
                // time and present days are saved with it.
                if (expiredInfo != null) {
                    expiredFlag.element =
                        ProfileNotifier.instance.updateUserType(data.result!!.type)
                    AccountStore.instance.setProExpireTime(expiredInfo.timeStamp)
                    AccountStore.instance.setPresentDays(expiredInfo.presentDays)
                }
                RequestHeaders.lastInfo = data.result!!.lastInfo
            }
            return callback.invoke(
                data,
                expiredFlag.element
            )
        } else {
            return callback.invoke(
                null,
                expiredFlag.element
            )
        }
    }
}
