/*
 * Completes an ad load by attaching a ready platform ad object to the app's wrapper, setting the
 * wrapper's expiry from the config, calling the scheduler's removeAd with the key, and then
 * passing the wrapper to the caller's callback. Every constructor field is typed Any, and mode
 * decides which casts apply. Modes 0–2 handle the AdMob banner, interstitial and rewarded wrappers
 * and also attach a paid-event listener. Modes 3–5 handle the Facebook banner, interstitial and
 * native wrappers, and mode 6 handles the HyBid interstitial adapter. invoke does not read its
 * argument, so all state comes from the instance.
 */
package unnamed

import app.ad.config.AdIdConfig
import ads.cache.BannerScheduler
import ads.cache.InterstitialScheduler
import ads.cache.NativeScheduler
import app.ads.base.BaseAd
import app.ads.admob.AdMobBannerAd
import app.ads.admob.AdMobInterstitialAd
import app.ads.admob.AdMobRewardedAd
import app.ads.admob.PaidEventData
import app.ads.facebook.BannerAdSlot
import app.ads.facebook.FacebookNativeAd
import app.ads.facebook.InterstitialAdSlot
import ads.interstitial.hybid.InterstitialAdapter
import app.config3.ProxyEnvironment
import com.facebook.ads.NativeAd
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardedAd
import net.pubnative.lite.sdk.interstitial.HyBidInterstitialAd

/**
 * The concrete type of each field depends on mode; a field of the wrong type throws
 * ClassCastException at its cast, and the callback is then not reached.
 */
class AdLoadCallback(
    val mode: Int,
    val repository: Any,
    val target: Any,
    val ad: Any,
    val placementId: Any,
    val config: Any,
    val callback: Any
) : (BaseAd?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: BaseAd?) {
        // Any mode outside 0–6 throws NullPointerException.
        when (mode) {
            0 -> run {
                var adView = target as AdMobBannerAd
                var backUpAdView = ad as AdView
                adView.adView = backUpAdView
                var bannerAd = target as AdMobBannerAd
                // PaidEventData takes the placement id, the ProxyEnvironment connection flag read
                // once here when the load completes, and the config; its paidEventListener is then
                // set on the AdMob view.
                var eventData =
                    PaidEventData(placementId as String, ProxyEnvironment.instance.isConnected(), config as AdIdConfig)
                // After the listener, the expiry comes from config.expiredTime and removeAd runs
                // with the placement id; only then does the callback get the wrapper, so the
                // caller receives a fully set-up ad.
                bannerAd.adView?.setOnPaidEventListener(eventData.paidEventListener)
                (target as AdMobBannerAd).setExpiryMillis((config as AdIdConfig).expiredTime)
                (repository as BannerScheduler).removeAd(placementId as String)
                (callback as (Any) -> Unit).invoke(target as AdMobBannerAd)
            }
            // Same sequence as mode 0 with the AdMob interstitial wrapper; the local ad shadows
            // the field ad, so the platform object is read through this.ad.
            1 -> run {
                var ad = target as AdMobInterstitialAd
                var interstitialAd = this.ad as InterstitialAd
                ad.interstitialAd = interstitialAd
                var interstitial = target as AdMobInterstitialAd
                var eventData =
                    PaidEventData(placementId as String, ProxyEnvironment.instance.isConnected(), config as AdIdConfig)
                interstitial.interstitialAd?.setOnPaidEventListener(eventData.paidEventListener)
                (target as AdMobInterstitialAd).setExpiryMillis((config as AdIdConfig).expiredTime)
                (repository as BannerScheduler).removeAd(placementId as String)
                (callback as (Any) -> Unit).invoke(target as AdMobInterstitialAd)
            }
            // Same sequence as mode 0 with the AdMob rewarded wrapper, again reading the platform
            // object through this.ad because of the shadowing local.
            2 -> run {
                var ad = target as AdMobRewardedAd
                var rewardedAd = this.ad as RewardedAd
                ad.rewardedAd = rewardedAd
                var rewarded = target as AdMobRewardedAd
                var eventData =
                    PaidEventData(placementId as String, ProxyEnvironment.instance.isConnected(), config as AdIdConfig)
                rewarded.rewardedAd?.setOnPaidEventListener(eventData.paidEventListener)
                (target as AdMobRewardedAd).setExpiryMillis((config as AdIdConfig).expiredTime)
                (repository as BannerScheduler).removeAd(placementId as String)
                (callback as (Any) -> Unit).invoke(target as AdMobRewardedAd)
            }
            // In modes 3–6 the roles of two fields are swapped: placementId holds the AdIdConfig
            // that supplies expiredTime, and config holds the String key passed to removeAd; no
            // paid-event listener is attached.
            3 -> run {
                var adView = target as BannerAdSlot
                var adView2 = ad as com.facebook.ads.AdView
                adView.adView = adView2
                (target as BannerAdSlot).setExpiryMillis((placementId as AdIdConfig).expiredTime)
                (repository as InterstitialScheduler).removeAd(config as String)
                (callback as (Any) -> Unit).invoke(target as BannerAdSlot)
            }
            4 -> run {
                var interstitialAd = target as InterstitialAdSlot
                var interstitialAd2 = ad as com.facebook.ads.InterstitialAd
                interstitialAd.interstitialAd = interstitialAd2
                (target as InterstitialAdSlot).setExpiryMillis((placementId as AdIdConfig).expiredTime)
                (repository as InterstitialScheduler).removeAd(config as String)
                (callback as (Any) -> Unit).invoke(target as InterstitialAdSlot)
            }
            // Before its expiry is set, the native wrapper takes adControl from the AdIdConfig
            // along with the NativeAd.
            5 -> run {
                var nativeAdSlot = target as FacebookNativeAd
                var nativeAd = ad as NativeAd
                var adC = (placementId as AdIdConfig).adControl
                nativeAdSlot.nativeAd = nativeAd
                nativeAdSlot.adControl = adC
                (target as FacebookNativeAd).setExpiryMillis((placementId as AdIdConfig).expiredTime)
                (repository as InterstitialScheduler).removeAd(config as String)
                (callback as (Any) -> Unit).invoke(target as FacebookNativeAd)
            }
            // Uses the same field swap as modes 3–5, with a NativeScheduler as the repository.
            6 -> run {
                var ad = target as InterstitialAdapter
                var interstitialAd = this.ad as HyBidInterstitialAd
                ad.interstitialAd = interstitialAd
                (target as InterstitialAdapter).setExpiryMillis((placementId as AdIdConfig).expiredTime)
                (repository as NativeScheduler).removeAd(config as String)
                (callback as (Any) -> Unit).invoke(target as InterstitialAdapter)
            }
            else -> throw NullPointerException()
        }
    }
}
