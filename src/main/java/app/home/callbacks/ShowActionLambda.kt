package app.home.callbacks

import com.torbelia.proxy.fast.home.ui.MainActivity

/**
 * Runs the activity's dialog action.
 */
class ShowActionLambda(private val activity: MainActivity): () -> Unit {
    override fun invoke() {
        // Unlike DialogActionClickListener, this dismisses no dialog after the action.
        activity.showAd()
    }
}
