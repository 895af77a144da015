package ads.fullscreen

/**
 * Class that handles waiting end action
 *
 * @property controller HomeAdManager instance
 */
internal class WaitEndAction(
    private val controller: HomeAdManager
) : () -> Unit {

    /**
     * Waiting end handler
     */
    override operator fun invoke() {
        markWaitingEnd()
    }

    /** mark waiting end */
    fun markWaitingEnd() {
        HomeAdManager.log("ConnectFullscreenAd waitingEnd adLogic2Next")
        // The ready flag is set before tryShowAd, so that call sees the ad system as ready.
        controller.adWaitEnded.set(true)
        controller.tryShowAd()
    }
}
