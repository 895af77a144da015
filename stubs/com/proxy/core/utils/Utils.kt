// Stand-in for the VPN core's utility functions (com.proxy.core.utils.UtilsKt): logging helpers.
package com.proxy.core.utils

import android.util.Log
import java.io.File

/** Appends one line to the given log file. */
fun writeLog(text: String, file: File) {
    try {
        file.parentFile?.mkdirs()
        file.appendText(text + "\n")
    } catch (e: Exception) {
        Log.w("ProxyCore", "writeLog failed", e)
    }
}

fun printLog(t: Throwable) {
    Log.w("ProxyCore", t)
}

fun logException(t: Throwable) {
    Log.e("ProxyCore", "exception", t)
}
