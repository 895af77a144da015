/*
 * Forwards each Context and Intent pair to the controller's onReceive, for use as a BroadcastRef.
 */
package app.home.callbacks

import android.content.Context
import android.content.Intent

/**
 * Function reference to ConnectPresenter.onReceive.
 */
class SecondBroadcastRef(controller: ConnectPresenter) : BroadcastRef(controller){
    override fun invoke(p0: Context, p1: Intent) {
        controller.onReceive(p0, p1)
    }

}
