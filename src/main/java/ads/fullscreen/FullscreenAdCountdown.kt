package ads.fullscreen

import kotlinx.coroutines.delay

/**
 * Coroutine that waits for a fullscreen ad, one second at a time
 *
 * @param controller HomeAdManager instance
 * @param onComplete action run when waiting ends
 * @param waitTime maximum waiting time in seconds
 */
internal suspend fun countdownFullscreenAd(
    controller: HomeAdManager,
    onComplete: WaitEndAction,
    waitTime: Int
) {
    delay(2000L)
    if (HomeAdManager.hasPendingAd(controller)) {
        onComplete.markWaitingEnd()
        return
    }
    var current = 1
    // The loop counts from 1 after the 2 s wait, so waitTime 5 waits at most 2 + 4 = 6 s. A
    // pending ad ends it early.
    while (current < waitTime) {
        delay(1000L)
        if (HomeAdManager.hasPendingAd(controller)) {
            current = waitTime + 1
        } else {
            ++current
            // for debug
            HomeAdManager.log("ConnectFullscreenAd waiting${current}Seconds")
        }
    }
    onComplete.markWaitingEnd()
}
