package app.service

import kotlinx.coroutines.GlobalScope

/** Keeps the process runners of the test tunnels; cleanup closes every one still running. */
object ProcessGuard {
    private val runners = HashSet<ProcessRunner>()

    @Synchronized
    fun add(runner: ProcessRunner) {
        runners.add(runner)
    }

    @Synchronized
    fun remove(runner: ProcessRunner) {
        runners.remove(runner)
    }

    /** Closes the processes left over from an earlier run. */
    @JvmStatic
    fun cleanup() {
        val list = synchronized(this) { runners.toList().also { runners.clear() } }
        list.forEach { it.attachScope(GlobalScope) }
    }
}
