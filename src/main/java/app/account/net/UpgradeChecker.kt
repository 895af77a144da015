/*
 * Receives an AnkoAsyncContext and fetches upgrade info with a GET using merged headers, taking
 * the response directly without suspending. The reply is parsed as ResultData<UpgradeInfo> and
 * reduced to (hasUpdate, isForced, upgradeInfo). That triple goes through UpgradeCheckCallback to
 * the UI thread and then to callback. HTTP failure, a body that cannot be parsed, and a non-zero
 * code all report (false, false, null).
 */
package app.account.net

import app.config.ServerConfig
import app.support.helper.ResultDataType
import com.google.gson.Gson
import com.torbelia.proxy.fast.base.APP
import com.torbelia.proxy.fast.connect.api.entity.ResultData
import com.torbelia.proxy.fast.connect.api.entity.UpgradeInfo
import org.jetbrains.anko.AnkoAsyncContext
import vpn.fastvpn.freevpn.R

class UpgradeChecker(
    val callback: (Boolean, Boolean, UpgradeInfo?) -> Unit
) : (AnkoAsyncContext<RequestHeaders>) -> Unit {
    override fun invoke(receiver: AnkoAsyncContext<RequestHeaders>) {
        val currentVersion = APP.getInstance().versionName
        val rawCallback = UpgradeCheckCallback(owner = this, ctx = receiver)

        val response = ProxyConfig.DEFAULT.get(
            ServerConfig.instance.buildUrl(APP.getAppContext().getString(R.string.path_update)),
            RequestHeaders.mergeHeaders()
        )

        if (response.isSuccessful) {
            val updateInfo = if (!response.body.isNullOrEmpty()) {
                try {
                    Gson().fromJson<ResultData<UpgradeInfo>>(
                        response.body,
                        ResultDataType(UpgradeInfo::class.java)
                    )
                } catch (ignored: Exception) {
                    null
                }
            } else null

            if (updateInfo?.code == 0 && updateInfo.result != null) {
                val upgradeInfo = updateInfo.result!!
                // Non-empty contents with update not equal to "ok" reports (true, false, info).
                if (upgradeInfo.contents.isNotEmpty() &&
                    (upgradeInfo.update != "ok")
                ) {
                    rawCallback.showUpgradeResult(hasUpdate = true, isForced = false, upgradeInfo = upgradeInfo)
                } else {
                    // Otherwise the version check decides. For example, latestVersion "2.1"
                    // against current "2.0" with newest false gives (true, false, null). Any other
                    // case gives (true, true, info), so each branch here sets hasUpdate to true.
                    if (upgradeInfo.latestVersion != currentVersion && !upgradeInfo.newest) {
                        rawCallback.showUpgradeResult(hasUpdate = true, isForced = false, upgradeInfo = null)
                    } else {
                        rawCallback.showUpgradeResult(hasUpdate = true, isForced = true, upgradeInfo = upgradeInfo)
                    }
                }
            } else {
                // Reached on a non-zero server code or a missing result.
                rawCallback.showUpgradeResult(hasUpdate = false, isForced = false, upgradeInfo = null)
            }
        } else {
            // 接口请求失败
            rawCallback.showUpgradeResult(hasUpdate = false, isForced = false, upgradeInfo = null)
        }
    }
}
