package ads.fullscreen

import app.dialog2.BusEvent
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus
import com.torbelia.proxy.fast.base.APP

/**
 * Coroutine that runs delayed check
 *
 * @param controller HomeAdManager instance
 */
internal suspend fun runDelayedCheck(controller: HomeAdManager) {
    // The check runs only after the 1001 ms delay and reads state as it is at that moment.
    delay(1001L)
    // post event 4097 unless an ad activity is visible or an interstitial is loading
    if (!APP.instance.isAdActivityVisible
        && !controller.interstitialLoading) {
        EventBus.getDefault().post(BusEvent(4097))
    }
}
