/*
 * Handles one load result: a delivered ad goes straight to the listener, or into the cache if the
 * listener already got one. On a null result for an unsupported placement, it drops the first
 * config and retries the rest on the main thread. Once no configs remain, it reports failure with
 * code -10.
 */
package ads.cache

import android.content.Context
import app.ads.base.BaseAd
import ads.listener.AdListener2
import app.ad.config.AdIdConfig
import ads.listener.AdUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AdLoadCallback(
    val loader: MediationAdLoader,
    val adListener: AdListener2,
    val placement: String,
    val list: ArrayList<AdIdConfig>,
    val context: Context
) : Function1<BaseAd?, Unit> {
    override fun invoke(ad: BaseAd?) {
        if (ad != null) {
            val loading = adListener.loading
            // Only the ad that flips the flag from false to true is handed over; later ads are
            // cached for the placement instead.
            if (loading.getAndSet(true) == false) {
                adListener.onAdLoaded(ad, false)
            } else {
                AdCache.instance.cacheAd(placement, ad)
            }
            return
        }
        if (loader.isSupported(placement) == false) {
            if (list.isEmpty()) {
                adListener.onAdFailed(AdUtils.formatPosition(placement) + " Failed to load ad", -10)
            } else {
                list.removeAt(0)
                if (list.isEmpty() == false) {
                    // try the remaining entries on the main thread
                    GlobalScope.launch(Dispatchers.Main) {
                        loader.loadAd2(context, placement, list, adListener)
                    }
                } else {
                    val message = AdUtils.formatPosition(placement) + " Failed to load ad"
                    adListener.onAdFailed(message, -10)
                }
            }
        }
    }
}
