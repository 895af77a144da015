package ads.fullscreen

import ads.listener.AdUtils
import app.event.BusEvent
import com.torbelia.proxy.fast.base.APP

/**
 * Coroutine that runs delayed check
 *
 * @param controller HomeAdManager instance
 */
internal suspend fun runDelayedCheck(controller: HomeAdManager) {
    // The check runs only after the 1001 ms delay and reads state as it is at that moment.
    AdUtils.delay(1001L)
    // post event 4097 unless an ad activity is visible or an interstitial is loading
    if (!APP.instance.isAdActivityVisible
        && !controller.interstitialLoading.get()) {
        d1.a.a.e.b().f(BusEvent(4097))
    }
}
