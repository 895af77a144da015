/*
 * Receives the init outcome and either starts the proxy test or reports failure. When inited is
 * true, a ProxyTestRunner over the profiles runs in a GlobalScope coroutine. When it is false, the
 * task's result callback gets a null pair with code -1.
 */
package app.proxy.check

import app.config3.ServerProfile
import app.util2.Just
import app.util2.Nothing
import com.torbelia.proxy.fast.connect.api.entity.ConnectInfo.OptionInfo
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MppInitCallback(
    val testState: PingTask,
    val profiles: ArrayList<Pair<OptionInfo, ServerProfile>>,
) : (Boolean) -> Unit {
    override fun invoke(inited: Boolean) {
        PingManager.INSTANCE.logPing("mpp init -> $inited")
        val launched = if (inited) {
            GlobalScope.launch { ProxyTestRunner(testState, profiles).run(this) }
            Just(Unit)
        } else Nothing.INSTANCE
        when (launched) {
            is Nothing -> testState.result.invoke(testState, null, -1, testState.dataDelay)
            is Just -> Unit
        }
    }
}
