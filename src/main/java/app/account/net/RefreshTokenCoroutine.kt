/*
 * Renews the stored session token and always ends by reaching the handler's callback, either
 * through RequestAction or after a user status request. A missing token skips the network. Server
 * code 10013 triggers a fresh login with the stored email and password. Any other parsed reply
 * stores a returned token. An HTTP failure with status 401 first signals a relogin.
 */
package app.account.net

import app.config2.ProfileConfig
import app.account.signin.AccountStore
import app.config.ServerConfig
import com.base.lib.framework.BaseApplication
import com.tencent.mmkv.MMKV
import org.json.JSONObject
import vpn.fastvpn.freevpn.R

/**
 * Refreshes the token, logging in again with the stored credentials when the server asks for it.
 */
class RefreshTokenCoroutine(
        private val handler: DomainSelectedHandler
) {
    suspend fun run() {
        val currentToken = ProfileConfig.getInstance().getToken()
        if (currentToken.isNullOrEmpty()) {
            // With no token there is nothing to refresh, so the callback is dispatched directly.
            RequestAction(handler.callback)
            return
        }

        // Inline callback: true dispatches the handler's callback, false requests the user status first
        val onRefreshed: (Boolean) -> Unit = { refreshed: Boolean ->
            if (refreshed) {
                RequestAction(handler.callback)
            } else {
                RequestHeaders.requestUserStatus { _, _ ->
                    handler.callback.invoke(4100)
                }
            }
        }

        val requestData = JSONObject()
        requestData.put("token", currentToken)

        val headers = RequestHeaders.buildHeaders()
        val resp = ProxyConfig.DEFAULT.postJson(
                ServerConfig.instance.buildUrl(BaseApplication.getAppContext().getString(R.string.path_refresh_token)),
                headers,
                RequestHeaders.xorEncode(requestData.toString(), headers["rennin"] ?: "")
        )

        if (resp.isSuccessful) {
            val parsedResp = RequestHeaders.parseResponse(resp.body)
            if (parsedResp != null && parsedResp.code == 10013) {
                AccountStore.getInstance()
                val mmkv = MMKV.mmkvWithID("account_config", 1)
                // The password is stored encoded and is decoded by decodeReversed before use.
                val encodedPassword = mmkv.decodeString("user_password", null)
                val password = RequestHeaders.decodeReversed(encodedPassword)

                val email = AccountStore.getInstance().getUserEmail()
                if (!email.isNullOrEmpty() && !password.isNullOrEmpty()) {
                    RequestHeaders.clearLoginState()
                    // The login result is routed back into onRefreshed, so its outcome picks the
                    // next step.
                    RequestHeaders.login(email, password, ResultCallbackAdapter(BooleanCallbackInvoker(onRefreshed)))
                } else {
                    // Without both credentials no login is tried, and the callback is dispatched
                    // as if the refresh succeeded.
                    onRefreshed(true)
                }
            } else {
                val newToken = parsedResp?.result?.getString("token")
                if (!newToken.isNullOrEmpty()) {
                    ProfileConfig.getInstance().putString("token", newToken)
                }
                // This path ends in the user status request and code 4100, even when a new token
                // was stored.
                onRefreshed(false)
            }
        } else {
            if (resp.code == 401) {
                RequestHeaders.notifyRelogin()
            }
            onRefreshed(false)
        }
    }
}
