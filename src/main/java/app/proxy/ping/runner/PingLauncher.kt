package app.proxy.ping.runner

import app.proxy.check.PingEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Per-batch launcher that starts one [PingExecutor] per [PingEntity]
 * in a coroutine on [Dispatchers.IO].
 *
 * [invoke] takes a [PingEntity] and returns the new [Job] for that
 * entity's ping.
 *
 * @property config parent [BatchPingRunner].
 * @property scope outer coroutine scope; its lifecycle controls
 *                 the launched children.
 */
class PingLauncher(
    val config: BatchPingRunner,
    val scope: CoroutineScope,
) : (PingEntity) -> Job {
    /**
     * Each job is a child of scope, so cancelling scope or the returned Job ends the exit polling;
     * the stream readers run in GlobalScope instead.
     */
    override fun invoke(pingEntity: PingEntity): Job = scope.launch(Dispatchers.IO) {
        PingExecutor(this@PingLauncher, pingEntity).process()
    }
}
