/*
 * Runs one of three String callbacks on [target], chosen by caseIndex; the String argument itself
 * is never read. Case 0 asks the speed-test updater's view model to apply the UPDATE_COUNTER
 * update, and indices outside 0 to 2 throw NullPointerException.
 */
package unnamed

import app.location.smart.SpeedTestUpdater
import app.service.ProcessErrorReader

/**
 * Single-String-argument callback; [caseIndex] selects what is done with [target].
 */
class StringCallbackLambda(
    private val caseIndex: Int,
    private val target: Any,
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        when (caseIndex) {
            0 -> {
                (target as SpeedTestUpdater).viewModel.withView(ServerScreenUpdater.UPDATE_COUNTER)
            }
            1 -> {
                val errorReader = target as ProcessErrorReader
                val command = errorReader.command
            }
            2 -> {
                val subTabController = target as SubTabController
                val clickedPosition = subTabController.clickedPosition
            }
            else -> throw NullPointerException()
        }
    }
}
