/*
 * Receives the final second-stage choice and passes it to Stage1Handler's onResult on the main
 * thread. The shared done flag means only the first call acts. That call stops the StartupChecker
 * checks, cleans up processes, records the chosen host's ping delay and posts the result.
 * Afterwards it may launch a DelayReportTask on the delay records, with a chance taken from config
 * that differs for pro and free users.
 */
package app.proxy.check

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import app.account.net.DelayReportTask
import app.account.signin.AccountStore
import app.config.ServerConfig
import app.config2.MainConfig
import app.config2.ProfileConfig
import app.config3.ServerProfile
import app.service.ProcessGuard
import com.base.lib.framework.BaseApplication
import com.torbelia.proxy.fast.bridge.DataDelayBean
import com.torbelia.proxy.fast.connect.HttpLoggerFilter
import com.torbelia.proxy.fast.connect.api.entity.ConnectInfo.OptionInfo
import kotlin.Pair
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Random
import unnamed.ActionRunnable
import unnamed.ErrorToastTask
import unnamed.StateChangeRunnable

class SelectionResultHandler(
    @JvmField val stage1Handler: Stage1Handler,
    val done: Ref.BooleanRef,
    val delayList: ArrayList<DataDelayBean>
) : (PingTask, Pair<OptionInfo, ServerProfile?>?, Int, MutableList<DataDelayBean>) -> Unit {
    override fun invoke(
        pingTask: PingTask,
        info: Pair<OptionInfo, ServerProfile?>?,
        code: Int,
        dataList: MutableList<DataDelayBean>
    ) {
        // Any result after the first one for this round is ignored.
        if (done.element) {
            return
        }
        done.element = true

        try {
            val settings = pingTask.settings
            if (settings != null) {
                // Passing null stops the checks without a callback. Failures here are swallowed so
                // the result is still delivered.
                settings.runChecks(null)
                ProcessGuard.cleanup()
            }
        } catch (ignored: Exception) {
        }

        // With testing enabled, code 4 with no pair is reported instead of the choice.
        if (PingManager.INSTANCE.isTestEnabled) {
            val mainLooper = Looper.getMainLooper()
            if (Looper.myLooper() == mainLooper) {
                stage1Handler.onResult(null, 4)
            } else {
                Handler(mainLooper).post(ActionRunnable(4, this))
            }
            return
        }

        val message = "最终选择-> " + info?.second?.proxyMode + ' ' + info?.second + " code->" + code
        PingManager.INSTANCE.logPing(message)
        HttpLoggerFilter.logKeyAction("Stage2 $message")

        if (info != null) {
            try {
                val serverProfile = info.second
                if (serverProfile != null) {
                    serverProfile.name = ServerConfig.instance.countryName(BaseApplication.getAppContext(), info.first.countryCode)
                    val host: String = serverProfile.host
                    // Stores the delay of each record whose ip matches the chosen host and whose
                    // selected is 0. If several records match, the last one wins.
                    for (dataDelayBean in delayList) {
                        if (dataDelayBean.ssIp == host && dataDelayBean.selected == 0) {
                            ProfileConfig.getInstance().putLong("ss_ping_delay", dataDelayBean.usedTs)
                        }
                    }
                }
            } catch (e: Exception) {
                PingManager.INSTANCE.logPing("dataDelay exception " + e.message)
                val mainLooper = Looper.getMainLooper()
                if (Looper.myLooper() == mainLooper) {
                    Toast.makeText(BaseApplication.getAppContext(), "发生了错误", 0).show()
                } else {
                    Handler(mainLooper).post(ErrorToastTask(0))
                }
            }
        }

        // Both paths reach onResult on the main thread, either directly or through a posted
        // runnable.
        val mainLooper = Looper.getMainLooper()
        if (Looper.myLooper() == mainLooper) {
            stage1Handler.onResult(info, code)
        } else {
            Handler(mainLooper).post(StateChangeRunnable(1, code, this, info))
        }

        // nextInt(101) yields 0..100, so a rate of 60 fires for 61 of the 101 values. The default
        // pro rate of 100 always fires.
        val isShowDelayPro = if (AccountStore.getUser().isPro()) {
            val randomNumber = Random().nextInt(101)
            val delay: Int = MainConfig.getInstance().getInt("ss_delay_rate_pro", 100)
            randomNumber <= delay
        } else {
            val rand = Random().nextInt(101)
            val delay: Int = MainConfig.getInstance().getInt("ss_delay_rate_free", 60)
            rand <= delay
        }
        if (isShowDelayPro) {
            GlobalScope.launch { DelayReportTask(dataList).run() }
        }
    }
}
