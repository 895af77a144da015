/*
 * Counts one show or one click of an ad and logs it to analytics. A per-position counter is
 * updated when the ad position is known, and an overall counter is always updated; both counters
 * persist in AdAnalytics.
 */
package app.ads.base

import ads.analytics.AdAnalytics
import app.analytics.AnalyticsManager

class AdEventCounter(private val slot: BaseAd, private val isShow: Boolean) {
    fun count() {
        // local is the parameter name sent with every event, and fire is the name of the overall
        // event.
        val (local, fire) = if (isShow) "ad_show_times" to "fast_ad_show_all" else "ad_click_times" to "fast_ad_click_all"
        // For example, a show at "sing" maps to "fast_ad_show_result"; unlisted positions give
        // null, so only the overall counter runs.
        val event: String? = when (slot.adPosition) {
            "mirths" -> if (isShow) "fast_ad_show_connect" else "fast_ad_click_connect"
            "lock_ad" -> if (isShow) "fast_ad_show_lock" else "fast_ad_click_lock"
            "bassis" -> if (isShow) "fast_ad_show_loading" else "fast_ad_click_loading"
            "ratio" -> if (isShow) "fast_ad_show_tips" else "fast_ad_click_tips"
            "sing" -> if (isShow) "fast_ad_show_result" else "fast_ad_click_result"
            "frowned" -> if (isShow) "fast_ad_show_mainback" else "fast_ad_click_mainback"
            else -> null
        }
        if (event != null) {
            val store = AdAnalytics.getInstance()
            var eventTimes = store.getInt(event, 0) + 1
            store.putInt(event, eventTimes)
            // Each counter is read, incremented and stored before logging, so the first event logs
            // "1".
            AnalyticsManager.getInstance().logEventWithParam(event, local, eventTimes.toString())
        }

        val store = AdAnalytics.getInstance()
        var fireTimes = store.getInt(fire, 0) + 1
        store.putInt(fire, fireTimes)
        AnalyticsManager.getInstance().logEventWithParam(fire, local, fireTimes.toString())
    }
}
