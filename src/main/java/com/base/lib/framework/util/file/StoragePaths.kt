package com.base.lib.framework.util.file

import app.util3.AppLogger
import java.io.File

/**
 * Where the app keeps its log files: the feedback directory under the persistent directory, which
 * holds the crash logs and the proxy logs.
 */
object StoragePaths {
    @JvmStatic
    fun getRootDir(): File = AppLogger.getFeedbackDir()
}
