/*
 * Acts on the sorted first-stage list. With testing enabled it reports code 4, and with an empty
 * list it reports code 10040 on the main thread. Otherwise it logs the list size and delays and
 * starts the second stage. That stage is a PingTask whose result goes to a SelectionResultHandler
 * holding a fresh done flag, and ProfileTestTask runs it in a GlobalScope coroutine.
 */
package app.proxy.check

import android.os.Handler
import android.os.Looper
import app.config3.ServerProfile
import app.service.ProcessGuard
import app.service.StartupChecker
import com.torbelia.proxy.fast.bridge.DataDelayBean
import com.torbelia.proxy.fast.connect.HttpLoggerFilter
import com.torbelia.proxy.fast.connect.api.entity.ConnectInfo.OptionInfo
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.ActionRunnable

class Stage1Handler(@JvmField val onResult: (Pair<OptionInfo, ServerProfile?>?, Int) -> Unit) : (MutableList<OptionInfo>, ArrayList<DataDelayBean>) -> Unit {
    override fun invoke(
        availableList: MutableList<OptionInfo>,
        delayList: ArrayList<DataDelayBean>
    ) {
        if (PingManager.INSTANCE.isTestEnabled) {
            onResult.invoke(null, 4)
            return
        }

        if (availableList.isEmpty()) {
            HttpLoggerFilter.logKeyAction("Stage1 no available server")
            val mainLooper = Looper.getMainLooper()
            if (Looper.myLooper() == mainLooper) {
                onResult.invoke(null, 10040)
            } else {
                Handler(mainLooper).post(ActionRunnable(3, this))
            }
            return
        }

        val stringBuilder = StringBuilder()
        stringBuilder.append("Stage1 \n")
        stringBuilder.append(
            "availableListSize: ${availableList.size}" +
                " delayList:\n"
        )
        for (dataDelayBean in delayList) {
            stringBuilder.append("${dataDelayBean.ssIp}:${dataDelayBean.usedTs}\n")
        }
        HttpLoggerFilter.logKeyAction(stringBuilder.toString())

        // A new flag is made for each round, so each round's handler acts on at most one result.
        val done = Ref.BooleanRef()
        done.element = false

        val pingPongTask = PingTask(availableList, delayList, SelectionResultHandler(this, done, delayList))
        // Cleanup and the log deletion run here, before the launch, so they finish before the
        // second stage begins.
        ProcessGuard.cleanup()
        StartupChecker.secondStageLogFile.delete()
        val task = ProfileTestTask(pingPongTask)
        GlobalScope.launch { task.run() }
    }
}
