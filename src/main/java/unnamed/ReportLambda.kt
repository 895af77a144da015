package unnamed

import kotlin.jvm.internal.Lambda
import proxy.fast.client.app.api.base.ApiHelper
import proxy.fast.client.app.api.user.UserInfo
import proxy.fast.client.app.remote.UrlHelper
import proxy.fast.client.app.ui.home.ProxyController
import proxy.vpn.core.profile.ProfileManager

// Merged calls into the bound proxy service; id picks the call.
class ReportLambda(@JvmField val id: Int) : Lambda<Unit>(1), (ProxyController) -> Unit {

    /**
     * Both ids act on controller.connector.service, and nothing is sent when no service is bound.
     * Other ids throw NullPointerException.
     */
    override fun invoke(controller: ProxyController) {
        when (id) {
            // Passes false to the service's reward-time call.
            0 -> controller.connector.service?.onUseRewardTime(false)
            1 -> {
                val paramMap = ApiHelper.getHeaders()
                val profile = ProfileManager.getCurrentProfile()
                // Without a current profile, only the base headers are delivered.
                if (profile != null) {
                    paramMap["heartingUrl"] = UrlHelper.joinUrl(profile.host, "fa/slive")
                    paramMap["stoppingHeartUrl"] = UrlHelper.joinUrl(profile.host, "fa/sclp")
                    paramMap["token"] = UserInfo.getInstance().getToken() ?: ""
                    paramMap["ch_proxy"] = UserInfo.getInstance().getChannelProxy()
                    paramMap["used_proxy"] = ProfileManager.getCurrentProfile()?.usedProxy ?: ""
                    paramMap["conn_way"] = ProxyController.connWay
                }
                val service = controller.connector.service
                if (service != null) {
                    // Entries are sent as "key:::value" joined by ';'.
                    val builder = StringBuilder()
                    for ((key, value) in paramMap) {
                        builder.append(key)
                        builder.append(":::")
                        builder.append(value)
                        builder.append(";")
                    }
                    // Only the trailing ';' is dropped, so {a=1, b=2} gives "a:::1;b:::2". An
                    // empty map gives an empty string.
                    val delivered = if (builder.length > 0) {
                        builder.substring(0, builder.length - 1)
                    } else {
                        builder.toString()
                    }
                    service.onDeliver(delivered)
                }
            }
            else -> throw NullPointerException()
        }
    }

    /**
     * These are shared instances, one per id, and they hold no state.
     */
    companion object {
        @JvmField
        val REWARD_TIME_OFF = ReportLambda(0)

        @JvmField
        val DELIVER_PARAMS = ReportLambda(1)
    }
}
