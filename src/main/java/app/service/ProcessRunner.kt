package app.service

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.io.IOException

/**
 * Starts the tunnel processes and watches them; when one cannot start or dies, onFatal is called
 * once. attachScope closes every process from the given scope.
 */
class ProcessRunner(private val onFatal: (IOException) -> Unit) {
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.IO + job)
    private val monitors = ArrayList<ProcessMonitor>()
    @Volatile
    private var closed = false

    init {
        ProcessGuard.add(this)
    }

    fun startProcess(cmd: List<String>, onRestart: (() -> Unit)?) {
        val monitor = ProcessMonitor(this, cmd, onRestart)
        synchronized(monitors) { monitors.add(monitor) }
        scope.launch { monitor.run() }
    }

    internal fun fatal(e: IOException) {
        synchronized(this) {
            if (closed) return
            closed = true
        }
        onFatal(e)
    }

    /** Kills every process, running the shutdown in the given scope. */
    fun attachScope(scope: CoroutineScope) {
        closed = true
        ProcessGuard.remove(this)
        val list = synchronized(monitors) { monitors.toList().also { monitors.clear() } }
        scope.launch(Dispatchers.IO) {
            list.forEach { it.destroy() }
            job.cancel()
        }
    }

    companion object {
        /** Tag used for the process output lines. */
        val lazyLogger: Lazy<String> = lazy { "ProxyProcess" }

        internal fun log(tag: String, line: String) = Log.d(tag, line)

    }
}
