/*
 * Preloads an ad for a placement with the app context, only when its config exists and the cache
 * allows it; results go to a PreloadListener.
 */
package ads.cache

import app.ad.AdConfigManager
import ads.listener.AdUtils
import com.torbelia.proxy.fast.base.APP

fun loadAdCoroutine(preload: String) {
    val ctx = APP.appContext
    AdUtils.formatPosition(preload)
    val config = AdConfigManager.getAdConfig(preload)
    val valid = config != null && AdCache.instance.canShowAd(config)
    if (valid == false) {
        return
    }
    if (config != null) {
        AdCache.instance.loadAd(ctx, preload, PreloadListener(preload), config)
    }
}
