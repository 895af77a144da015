/*
 * Handles the end of a ping round. If the presenter was stopped it reports false; otherwise it
 * sets the loading flag, moves every country, city and cityRanks entry still at unknownSpeed to
 * timeoutMs, sometimes sends countryRanks off for reporting in a coroutine, and reports true.
 */
package app.location.smart

import app.config2.MainConfig
import app.account.net.SpeedTestReportLambda
import app.proxy.check.PingEntity
import java.util.Random
import kotlin.jvm.internal.Lambda
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SpeedCheckCallback(
    val speedState: ServerPresenter,
    val callback: Function1<Boolean, Unit>
) : Lambda<Unit>(1), Function1<List<PingEntity>, Unit> {
    override fun invoke(list: List<PingEntity>) {
        // A stop requested during the round wins over any results.
        if (speedState.stopped.get()) {
            callback.invoke(false)
        } else {
            speedState.isLoading.set(true)
            for (country in speedState.countryList) {
                if (country.speedMs == speedState.unknownSpeed) {
                    country.speedMs = speedState.timeoutMs
                }
                if (country.cityList != null) {
                    for (city in country.cityList!!) {
                        if (city.speedMs == speedState.unknownSpeed) {
                            city.speedMs = speedState.timeoutMs
                        }
                    }
                }
            }
            // Entries that never got a result are set to timeoutMs, so none stays at unknownSpeed
            // after a finished round.
            for ((key, value) in speedState.cityRanks) {
                if (value == speedState.unknownSpeed) {
                    speedState.cityRanks.put(key, speedState.timeoutMs)
                }
            }
            // nextInt(101) yields 0 to 100, so with the default rate 5 a draw of 0 to 5 sends the
            // report, about 6 rounds in 101; a rate of 100 or more always sends it.
            if (Random().nextInt(101) <= MainConfig.getInstance()
                    .getInt("ss_delay_rate_speed", 5)
            ) {
                @Suppress("UNCHECKED_CAST")
                val report = SpeedTestReportLambda(speedState.countryRanks as ConcurrentHashMap<String, Number>)
                GlobalScope.launch {
                    report()
                }
            }
            callback.invoke(true)
        }
    }
}
