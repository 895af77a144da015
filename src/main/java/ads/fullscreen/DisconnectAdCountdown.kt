/*
 * Checks HomeAdManager once per second, for up to waitTime seconds, until a pending ad appears. It
 * then posts event 4100, falls back to a cached ad when none arrived, and acts on the result of
 * handleAdResult(false).
 */
package ads.fullscreen

import ads.cache.AdCache
import ads.listener.AdUtils
import app.dialog2.BusEvent
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus
import unnamed.ActionDispatcher

/**
 * Coroutine that runs disconnection ad displaying
 *
 * @property adManager HomeAdManager instance
 * @property waitTime maximum waiting time in seconds
 */
internal class DisconnectAdCountdown(
    val adManager: HomeAdManager,
    private val waitTime: Int
) {
    private val controller: HomeAdManager
        get() = adManager

    suspend fun countdown() {
        var current = 0
        // A waitTime of zero or less skips waiting entirely.
        while (current < waitTime) {
            delay(1000L)
            if (HomeAdManager.hasPendingAd(controller)) {
                // Pushing current past waitTime ends the loop early; if an ad is seen on the
                // second check, waiting lasts 2 seconds.
                current = waitTime + 1
            } else {
                ++current
                // for debug
                HomeAdManager.log("DisconnectFullscreenAd waiting $current" + "Seconds")
            }
        }
        EventBus.getDefault().post(BusEvent(4100))
        if (controller.pendingAd == null) {
            // load cached ad
            AdCache.instance.pollAd("mirths")?.also {
                // Listeners are set on the cached ad before onAdLoaded passes it to the
                // controller.
                it.setOnClosed(ActionDispatcher(47, this))
                it.setOnClicked(ActionDispatcher(48, this))
                it.setOnImpression(ActionDispatcher(49, this))
                controller.adCallback.onAdLoaded(it, true)
            }
        }
        // Codes matching no branch are ignored.
        when (controller.handleAdResult(false)) {
            controller.successCode -> {
                EventBus.getDefault().post(BusEvent(4097))
                AdUtils.onConnectAdHandled(false, false)
            }
            0 -> {
                AdUtils.onConnectAdHandled(false, true)
            }
            controller.failureCode -> {
                controller.releasePendingAd()
            }
        }
    }
}
