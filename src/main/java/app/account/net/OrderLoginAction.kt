/*
 * Signs in from a Play Billing purchase by posting its purchase token and sku as receipt and
 * product_id to the login-by-order path. The JSON goes through xorEncode with the rennin header.
 * The reply is parsed as ResultData<UserStatusInfo>. Code 0 with a non-empty token stores the
 * token and saves the user status. Each path ends in exactly one callback call with (success,
 * code), and no ResultData is passed on.
 */
package app.account.net

import android.os.Handler
import android.os.Looper
import app.config2.ProfileConfig
import app.config.ServerConfig
import app.support.helper.ResultDataType
import com.android.billingclient.api.Purchase
import com.base.lib.framework.BaseApplication
import com.google.gson.Gson
import com.torbelia.proxy.fast.connect.api.entity.ResultData
import com.torbelia.proxy.fast.connect.api.entity.UserStatusInfo
import org.json.JSONObject
import vpn.fastvpn.freevpn.R

internal class OrderLoginAction(
    private val purchase: Purchase,
    @JvmField val callback: (Boolean, Int) -> Unit
) {
    suspend operator fun invoke() {
            val paramsJSON = JSONObject()
            paramsJSON.put("receipt", purchase.purchaseToken)
            paramsJSON.put("product_id", purchase.sku)

            // Builds headers with the same true flag that UserLoginTask uses for account login.
            val headers = RequestHeaders.buildHeaders(true)
            val response = ProxyConfig.DEFAULT.postJson(
                ServerConfig.instance.buildUrl(
                    BaseApplication.getAppContext().getString(R.string.path_login_by_order)
                ),
                headers,
                RequestHeaders.xorEncode(paramsJSON.toString(), headers["rennin"] ?: "")
            )

            // Hands the result to the callback on the main thread
            fun dispatchOnMainThread(success: Boolean, code: Int) {
                // When called off the main thread, the callback is posted and may run after invoke
                // has returned.
                val mainLooper = Looper.getMainLooper()
                if (Looper.myLooper() == mainLooper) {
                    callback.invoke(success, code)
                } else {
                    Handler(mainLooper).post { callback.invoke(success, code) }
                }
            }

            if (response.isSuccessful) {
                // A missing, empty or unparsable body gives null info, which ends in
                // dispatchOnMainThread(false, -2).
                val info = if (!response.body.isNullOrEmpty()) {
                    try {
                        Gson().fromJson<ResultData<UserStatusInfo>>(
                            response.body,
                            ResultDataType(UserStatusInfo::class.java)
                        )
                    } catch (ignored: Exception) {
                        null
                    }
                } else null

                if (info?.code == 0 && info.result != null) {
                    val token = info.result!!.token
                    // A code of 0 without a token is still a failure, reported as -2.
                    if (!token.isNullOrEmpty()) {
                        ProfileConfig.getInstance().putString("token", token)
                        // Saves the returned user status, passing null as the second argument.
                        RequestHeaders.saveUserStatus(info.result!!, null)
                        // Success reports the HTTP status code, such as 200.
                        dispatchOnMainThread(true, response.code)
                    } else {
                        dispatchOnMainThread(false, -2)
                    }
                } else {
                    // A non-zero server code is forwarded as is; null info becomes -2.
                    dispatchOnMainThread(false, info?.code ?: -2)
                }
            } else {
                val info = ResultData<UserStatusInfo>()
                info.code = response.code
                info.msg = response.error?.message ?: ""
                // On HTTP failure only the status code reaches the callback.
                dispatchOnMainThread(false, response.code)
            }
    }
}
