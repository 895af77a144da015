/*
 * After the config's timeout, sets the shared flag and, for an unsupported placement, passes null
 * to the callback, which moves on to the next config.
 */
package ads.cache

import app.ad.config.AdIdConfig
import ads.listener.AdUtils
import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref

suspend fun awaitLoadTimeout(
    loadAd: MediationAdLoader,
    adIdConf: AdIdConfig,
    block: Ref.BooleanRef,
    placement: String,
    resultHandler: AdLoadCallback
) {
    delay(adIdConf.timeout)
    block.element = true
    if (loadAd.isSupported(placement) == false) {
        AdUtils.formatPosition(placement)
        resultHandler.invoke(null)
    }
}
