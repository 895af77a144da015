package app.home.callbacks

import com.torbelia.proxy.fast.home.ui.WelcomeActivity

/**
 * Stores the reported start-up value on the welcome screen.
 */
class SetProgressLambda(private val activity: WelcomeActivity) : (Int) -> Unit {
    /**
     * Stores the value as given, with no range check; later reports overwrite earlier ones.
     */
    override fun invoke(i: Int) {
        activity.startType = i
    }
}
