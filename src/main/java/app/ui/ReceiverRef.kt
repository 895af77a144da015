/*
 * Function wrapper that forwards a context and an intent to the presenter's onReceive.
 */
package app.ui

import android.content.Context
import android.content.Intent

class ReceiverRef(val receiver: BasePresenter) : (Context, Intent) -> Unit {
    override fun invoke(context: Context, intent: Intent) {
        (receiver as BasePresenter).onReceive(context, intent)
    }
}
