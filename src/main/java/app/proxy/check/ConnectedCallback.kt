/*
 * Handles a successful connectivity result for a probe batch. The atomic running flag lets through
 * only a caller that finds it unset. That caller sets jot to 1 and adds the delay sample. It then
 * reports the batch's server pair with code 0 through the checker's result callback and cancels
 * every job in the batch.
 */
package app.proxy.check

import app.account.net.ProxyCache
import app.config3.ServerProfile
import com.torbelia.proxy.fast.connect.api.entity.ConnectInfo.OptionInfo
import com.torbelia.proxy.fast.bridge.DataDelayBean

class ConnectedCallback(val connectState: ProxyProbeBatch) : (DataDelayBean) -> Unit {
    override fun invoke(data: DataDelayBean) {
        if (!connectState.controller.checker.running.getAndSet(true)) {
            PingManager.INSTANCE.logPing("连通测试完成:选择->${connectState.serverConfig}")
            ProxyCache.codeMap.put("jot", 1)
            connectState.controller.checker.dataDelay.add(data)
            connectState.controller.checker.result.invoke(connectState.controller.checker, connectState.serverConfig as Pair<OptionInfo, ServerProfile>, 0, connectState.controller.checker.dataDelay)
            for (job in connectState.jobs) {
                job.cancel()
            }
        }
    }
}
