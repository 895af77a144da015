/*
 * Handles a failed ad load by removing the placement's ad from the loader type chosen by id and
 * then calling the callback with null. Ids 0 to 4 and 6 to 7 also call markLoadFinished on the
 * placement first, while ids 5 and 8 to 11 skip that step.
 */
package unnamed

import kotlin.jvm.internal.Lambda
import ads.cache.RewardedScheduler as AppOpenLoader
import ads.cache.InterstitialScheduler as InterstitialLoader
import ads.cache.BannerScheduler as NativeLoader
import ads.cache.NativeScheduler as RewardLoader
import ads.listener.AdUtils.formatPosition as markLoadFinished

// Merged callbacks for a failed ad load; id picks the loader type.
class StringTaskLambda(
    @JvmField val id: Int,
    @JvmField val loader: Any?,
    @JvmField val placement: Any?,
    @JvmField val callback: Any?
) : Lambda<Unit>(1), (String) -> Unit {

    /**
     * placement must be a String and callback a one-argument function, or the casts throw
     * ClassCastException; ids outside 0 to 11 throw NullPointerException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(message: String) {
        when (id) {
            0, 1, 2, 3, 4 -> {
                markLoadFinished(placement as String)
                (loader as NativeLoader).removeAd(placement as String)
                (callback as (Any?) -> Unit).invoke(null)
            }
            5 -> {
                (loader as InterstitialLoader).removeAd(placement as String)
                (callback as (Any?) -> Unit).invoke(null)
            }
            6, 7 -> {
                markLoadFinished(placement as String)
                (loader as InterstitialLoader).removeAd(placement as String)
                (callback as (Any?) -> Unit).invoke(null)
            }
            8, 9 -> {
                (loader as AppOpenLoader).removeAd(placement as String)
                (callback as (Any?) -> Unit).invoke(null)
            }
            10, 11 -> {
                (loader as RewardLoader).removeAd(placement as String)
                (callback as (Any?) -> Unit).invoke(null)
            }
            else -> throw NullPointerException()
        }
    }
}
