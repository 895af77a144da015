/*
 * Action that starts a speed test on the given server activity, passing true.
 */
package app.location.smart

import com.torbelia.proxy.fast.location.ui.ServerActivity
import kotlin.jvm.internal.Lambda

class ConnectingLambda(val activity: ServerActivity) :
    Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        activity.startSpeedTest(true)
    }
}
