package unnamed

import app.ads.base.BaseAd
import app.ads.admob.AppOpenAdSlot
import app.ads.inmobi.InMobiInterstitialSlot
import app.ads.inmobi.InMobiNativeSlot
import ads.cache.BannerScheduler
import ads.cache.RewardedScheduler
import app.ad.config.AdIdConfig

/**
 * Applies the ad config to a loaded slot, notifies the scheduler for [key]
 * and passes the slot on to [callback].
 */
class ItemLoadLambda(
    private val caseIndex: Int,
    private val target: Any,
    private val holder: Any,
    private val source: Any,
    private val key: Any,
    private val callback: (BaseAd?) -> Unit,
) : Function1<BaseAd?, Unit> {
    /**
     * The loaded ad argument is not used; the captured holder is what the callback receives.
     */
    override fun invoke(it: BaseAd?) {
        when (caseIndex) {
            0 -> {
                val slot = holder as AppOpenAdSlot
                val config = source as AdIdConfig
                val scheduler = target as BannerScheduler
                // The expiry goes on the slot before removeAd and the callback, so the slot is configured
                // before it is passed on.
                slot.setExpiryMillis(config.expiredTime)
                // key must be a String, or the cast throws ClassCastException.
                scheduler.removeAd(key as String)
                callback(slot)
            }
            // Cases 1 and 2 report to a RewardedScheduler, case 0 to a BannerScheduler.
            1 -> {
                val slot = holder as InMobiInterstitialSlot
                val config = source as AdIdConfig
                val scheduler = target as RewardedScheduler
                slot.setExpiryMillis(config.expiredTime)
                scheduler.removeAd(key as String)
                callback(slot)
            }
            2 -> {
                val slot = holder as InMobiNativeSlot
                val config = source as AdIdConfig
                val scheduler = target as RewardedScheduler
                // Only the native slot also takes config.adControl, set before the expiry.
                slot.adControl = config.adControl
                slot.setExpiryMillis(config.expiredTime)
                scheduler.removeAd(key as String)
                callback(slot)
            }
            else -> throw NullPointerException()
        }
    }
}
