package app.proxy.ping.runner

import app.proxy.check.PingEntity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Per-entity executor that spawns an external `ping` process for one
 * [PingEntity] and tracks its lifecycle.
 *
 * Spawned by [PingLauncher] for each [PingEntity] in
 * [BatchPingRunner.entities]: builds the command string, runs it,
 * reads stdout/stderr and records whether the process exited with 0.
 *
 * @property launcher parent [PingLauncher]; gives access to
 *                    config via [PingLauncher.config].
 * @property entity the [PingEntity] to ping.
 */
class PingExecutor(
    val launcher: PingLauncher,
    private val entity: PingEntity,
) {
    suspend fun process() {
        val ip = entity.address
        // Addresses equal to "0" or without a dot never start a process, and their accessibility
        // is left unset.
        if (ip == "0") return
        if (!ip.contains(".")) return
        val config = launcher.config
        // Example: pingCount 3 and timeoutSeconds 5 give "ping -c 3 -w 5 <address>".
        val cmd = "ping -c ${config.pingCount} -w ${config.timeoutSeconds} $ip"
        // A failed spawn returns quietly, so setAccessible is never called for this entity.
        val proc = try { Runtime.getRuntime().exec(cmd) } catch (ex: Exception) { null } ?: return
        // Stderr is read with no callback, so only the stdout reader reports to onEntity.
        GlobalScope.launch {
            PingReader(PingResponse(proc.errorStream, "ERROR:$ip", entity), null).read()
        }
        GlobalScope.launch {
            PingReader(PingResponse(proc.inputStream, "OUTPUT:$ip", entity), EntityCallback(this@PingExecutor)).read()
        }
        // Poll the exit value every 30 ms, counting 30 ms per poll, for up to pingCount seconds.
        var timeoutLeft = launcher.config.pingCount * 1000
        while (timeoutLeft > 0) {
            try {
                val exitValue = proc.exitValue()
                entity.accessible = exitValue == 0
                break
            } catch (ex: IllegalThreadStateException) {
                // Each poll subtracts 30 while 30 ms pass: pingCount 3 allows 100 polls, about
                // 3 s of waiting.
                timeoutLeft -= 30
                delay(30)
            }
        }
    }

}
