package app.service

import app.config3.ProxyEnvironment
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.File

/**
 * Runs the test tunnel processes of the smart-connect profile test (ProxyStartCoroutine starts
 * them) and stops them again: runChecks cancels the start job, closes the processes and reports
 * false to the callback.
 */
class StartupChecker {
    var job: Job? = null
    var processRunner: ProcessRunner? = null

    /** The ss-local config written for the test run. */
    val configFile: File
        get() = File(ProxyEnvironment.app.noBackupFilesDir, "ss-local-test.json")

    fun runChecks(callback: ((Boolean) -> Unit)?) {
        GlobalScope.launch { ProxyShutdownCoroutine(this@StartupChecker, callback).run() }
    }

    companion object {
        /** Log of the second test stage (PingManager writes it, Stage1Handler clears it). */
        @JvmField
        val secondStageLogFile: File = File(ProxyEnvironment.app.cacheDir, "second_stage.log")
    }
}
