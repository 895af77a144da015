/*
 * Sends either a reward-time-off signal or a serialized parameter map to the service bound in a
 * ConnectPresenter; the two shared instances in the companion cover ids 0 and 1. For id 1 the
 * request headers are copied, profile and proxy fields are added when a profile exists, and the
 * map is flattened into one string before delivery.
 */
package unnamed

import kotlin.jvm.internal.Lambda
import app.account.net.RequestHeaders
import app.config2.ProfileConfig
import app.config3.ProxyEnvironment
import app.home.callbacks.ConnectPresenter

// Merged calls into the bound proxy service; id picks the call.
class ReportLambda(@JvmField val id: Int) : Lambda<Unit>(1), (ConnectPresenter) -> Unit {

    /**
     * Both ids act on controller.serviceBinder.service, and nothing is sent when no service is bound.
     * Other ids throw NullPointerException.
     */
    override fun invoke(controller: ConnectPresenter) {
        when (id) {
            0 -> controller.serviceBinder.service?.onUseRewardTime(false)
            1 -> {
                // Copying into a new HashMap leaves the merged headers map unchanged when entries
                // are added; without a profile only the headers are sent.
                val paramMap = HashMap(RequestHeaders.mergeHeaders())
                val profile = ProxyEnvironment.readProfile()
                if (profile != null) {
                    paramMap["heartingUrl"] = "https://${profile.host}/fa/slive"
                    paramMap["stoppingHeartUrl"] = "https://${profile.host}/fa/sclp"
                    paramMap["token"] = ProfileConfig.getInstance().getToken() ?: ""
                    paramMap["ch_proxy"] = ProfileConfig.getInstance().getProxyMode()
                    paramMap["used_proxy"] = ProxyEnvironment.readProfile()?.proxyMode ?: ""
                    paramMap["conn_way"] = ConnectPresenter.connectMode
                }
                val service = controller.serviceBinder.service
                if (service != null) {
                    // Entries are sent as "key:::value" joined by ';'.
                    val builder = StringBuilder()
                    for ((key, value) in paramMap) {
                        builder.append(key)
                        builder.append(":::")
                        builder.append(value)
                        builder.append(";")
                    }
                    // The trailing ';' is dropped, so a map of a=1 and b=2 gives a:::1;b:::2 in
                    // HashMap iteration order, and an empty map gives an empty string.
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

    companion object {
        @JvmField
        val REWARD_TIME_OFF = ReportLambda(0)

        @JvmField
        val DELIVER_PARAMS = ReportLambda(1)
    }
}
