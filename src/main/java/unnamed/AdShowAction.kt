package unnamed

import app.ads.base.BannerAd
import com.torbelia.proxy.fast.home.ui.MainActivity
import kotlin.jvm.internal.Lambda

/**
 * Shows a loaded ad on MainActivity; kind 3 puts a banner into the home banner slot. Any other
 * kind throws NullPointerException.
 */
class AdShowAction(@JvmField val kind: Int, @JvmField val ad: Any?) : Lambda<Any?>(1), (Any?) -> Any? {
    override fun invoke(view: Any?): Any? {
        when (kind) {
            3 -> (view as MainActivity).showBanner(ad as BannerAd)
            else -> throw NullPointerException()
        }
        return Unit
    }
}
