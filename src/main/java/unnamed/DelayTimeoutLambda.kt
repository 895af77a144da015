package unnamed

import app.ads.base.BaseAd
import ads.cache.LoadCallback
import app.ad.config.AdIdConfig
import ads.listener.AdUtils.formatPosition as formatTag
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job

/**
 * Delivers a loaded ad to [callback].
 *
 * While [cancelledFlag] is unset (no timeout yet), the pending timeout job is
 * cancelled and the result is delivered even if it is null; once the flag is
 * set, only a non-null ad is delivered.
 */
class DelayTimeoutLambda(
    private val caseIndex: Int,
    private val cancelledFlag: Ref.BooleanRef,
    private val topic: String,
    private val config: AdIdConfig,
    private val timerRef: Ref.ObjectRef<Job>,
    private val callback: LoadCallback,
) : Function1<BaseAd?, Unit> {
    override fun invoke(it: BaseAd?) {
        when (caseIndex) {
            0, 1, 2, 3, 4 -> {
                val ad = it
                // An unset flag means no timeout yet: the timer is cancelled before delivery, and
                // even a null ad is delivered.
                if (!cancelledFlag.element) {
                    val message = formatTag(topic) + " \u83b7\u5f97" + ad +
                        " \u6ca1\u8d85\u65f6,\u53d6\u6d88\u5ef6\u65f6\u4efb\u52a1 " + config.id
                    timerRef.element.cancel()
                    callback.handleLoadResult(ad)
                } else if (ad != null) {
                    callback.handleLoadResult(ad)
                }
            }
            else -> throw NullPointerException()
        }
    }
}
