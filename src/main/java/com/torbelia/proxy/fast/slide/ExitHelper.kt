package com.torbelia.proxy.fast.slide

import android.app.Activity

/**
 * Leaves a side-menu screen on Back once nothing inside it is left to close.
 */
object ExitHelper {
    fun show(activity: Activity) {
        activity.finish()
    }
}
