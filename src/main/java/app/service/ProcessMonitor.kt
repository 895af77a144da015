/*
 * Starts one command in the app's no-backup directory, reads its error output on a daemon thread
 * and polls every 100 ms until it exits. Cancellation destroys the process; a start failure, or an
 * exit while the coroutine is still active, goes to the runner's fatal.
 */
package app.service

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import java.io.IOException
import java.io.InputStream
import kotlin.coroutines.coroutineContext

/**
 * One tunnel process: starts it, forwards its stderr to the log (ProcessErrorReader) and waits for
 * it; an exit while running is fatal for the runner.
 */
class ProcessMonitor(
    private val runner: ProcessRunner,
    private val cmd: List<String>,
    private val onRestart: (() -> Unit)?
) {
    /**
     * Set only once start succeeds, which is why destroy checks that it is initialised first.
     */
    lateinit var process: Process

    suspend fun run() {
        try {
            process = withContext(Dispatchers.IO) {
                ProcessBuilder(cmd).directory(app.config3.ProxyEnvironment.app.noBackupFilesDir).start()
            }
            val reader = Thread { ProcessErrorReader(this, cmd.first()).invoke() }
            // As a daemon, a reader still blocked on the stream does not keep the JVM alive.
            reader.isDaemon = true
            reader.start()
            onRestart?.invoke()
            val exit = poll(null)
            // After a cancel the context is no longer active, so that exit is not reported as
            // fatal.
            if (coroutineContext.isActive) runner.fatal(IOException("${cmd.first()} exited with $exit"))
        } catch (e: CancellationException) {
            destroy()
        } catch (e: IOException) {
            runner.fatal(e)
        }
    }

    /** Waits for the process to end and returns its exit code. */
    suspend fun poll(unused: Any?): Any? {
        while (true) {
            try {
                // exitValue throws IllegalThreadStateException while the process still runs, and
                // the loop turns that into a 100 ms wait.
                return process.exitValue()
            } catch (e: IllegalThreadStateException) {
                delay(100L)
            }
        }
    }

    fun readStream(stream: InputStream, onLine: (String) -> Unit) {
        try {
            stream.bufferedReader().forEachLine(onLine)
        } catch (e: IOException) {
        }
    }

    fun logStream(line: String, logger: Lazy<String>, tag: String) {
        ProcessRunner.log(logger.value, "$tag: $line")
    }

    fun destroy() {
        if (::process.isInitialized) process.destroy()
    }
}
