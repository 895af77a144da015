package app.proxy.ping.runner

import app.proxy.check.PingEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Coordinator that batches a collection of [PingEntity]s into
 * groups of 25 and launches their pings via [PingLauncher].
 * After each batch, if not every entity of the batch is done, it
 * waits out the rest of the ping window and cancels the launched
 * jobs. Finally it invokes [onFinished].
 *
 * It does not perform actual pings — it only orchestrates child
 * launches.
 *
 * @property pingCount `-c` argument passed to the external
 *                     `ping` binary.
 * @property timeoutSeconds `-w` argument passed to the external
 *                          `ping` binary.
 * @property onEntity invoked for each entity's resolved result.
 * @property entities full entity list to ping.
 * @property onFinished invoked with [entities] once all batches are done.
 */
class BatchPingRunner(
    val pingCount: Int,
    val timeoutSeconds: Int,
    val onEntity: ((PingEntity) -> Unit)?,
    val entities: List<PingEntity>,
    val onFinished: (List<PingEntity>) -> Unit,
) {
    /** Runs the batches in GlobalScope. */
    fun launch(): Job = GlobalScope.launch { run(this) }

    suspend fun run(scope: CoroutineScope) {
        val launcher = PingLauncher(this, scope)
        val total = entities.size
        // Rounds up: 60 entities give 3 batches of 25, 25 and 10.
        val batchCount = Math.ceil(total.toDouble() / 25).toInt()
        val jobs = ArrayList<Job>()
        for (i in 0 until batchCount) {
            val start = i * 25
            val end = Math.min(total, start + 25)
            val batch = entities.subList(start, end)
            // jobs also holds the jobs of earlier batches, so each cancel pass reaches them again.
            batch.forEach { jobs.add(launcher.invoke(it)) }
            delay(500)
            // If every entity in the batch has a delay after 500 ms, the next batch starts at
            // once.
            if (!batch.all { it.hasDelay() }) {
                // With pingCount 3 this waits 2500 ms, so a slow batch takes 3 s in all.
                delay(pingCount * 1000L - 500)
                jobs.forEach { it.cancel() }
            }
        }
        // Called after every batch whether or not the jobs finished; an empty list gives zero
        // batches and an immediate call.
        onFinished.invoke(entities)
    }
}
