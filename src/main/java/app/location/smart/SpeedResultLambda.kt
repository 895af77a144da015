/*
 * Saves the current city speeds to MainConfig as one text value, together with the user's state,
 * when there is at least one entry.
 */
package app.location.smart

import app.account.signin.AccountStore
import app.config2.MainConfig
import kotlin.jvm.internal.Lambda

object SpeedResultLambda : Lambda<Unit>(1),
    Function1<ServerPresenter, Unit> {
    override fun invoke(presenter: ServerPresenter) {
        val speedTestResult = StringBuilder()
        val currentPings = HashMap<String, Int>()
        // The loop reads a copy, so writes to cityRanks by other callbacks cannot change it
        // midway.
        currentPings.putAll(presenter.cityRanks)
        for ((key, value) in currentPings) {
            // Entries a to 120 and b to 300 build "a:120;b:300;", saved as "a:120;b:300" once the
            // last semicolon is cut; order follows HashMap iteration.
            speedTestResult.append(key).append(":").append(value).append(";")
        }
        // With no entries nothing is written, so earlier saved values stay.
        if (speedTestResult.isNotEmpty()) {
            val result = speedTestResult.substring(0, speedTestResult.length - 1)
            MainConfig.getInstance().putString("speed_test_result", result)
            MainConfig.getInstance().putBoolean("user_state_speed", AccountStore.getInstance().userState())
        }
        currentPings.clear()
    }
}
