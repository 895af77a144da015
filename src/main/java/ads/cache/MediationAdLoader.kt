/*
 * Loads one ad for a named position by working through an ordered list of AdIdConfig entries and
 * trying one network after another until one delivers. loadAd2 takes the head of the list, starts
 * a timeout coroutine, and builds the SDK request that matches the entry's adType and adSource. A
 * loaded ad goes to the caller's AdListener2. A disabled entry, an expired timer or a null handed
 * to the per-attempt callback makes loadAd2 call itself on the rest of the list. ensureSource
 * creates one scheduler per network on first use, and each branch registers the position with that
 * scheduler through putAd before the SDK load starts. canShowAd stands apart from loading: it
 * compares AdAnalytics counters against the caps in an AdConfig.
 */
package ads.cache

import android.app.Activity
import android.content.Context
import ads.analytics.AdAnalytics
import app.ad.config.AdConfig
import app.ad.config.AdIdConfig
import ads.listener.AdListener2
import ads.listener.AdUtils
import app.ads.base.BaseAd
import app.ads.admob.AdMobBannerAd
import app.ads.admob.AdMobInterstitialAd
import app.ads.admob.AdMobRewardedAd
import app.ads.admob.AdmobNativeAd
import app.ads.admob.AppOpenAdSlot
import app.ads.facebook.BannerAdSlot
import app.ads.facebook.FacebookNativeAd
import app.ads.facebook.InterstitialAdSlot
import ads.interstitial.hybid.InterstitialAdapter
import ads.interstitial.hybid.NativeAdAdapter
import app.ads.inmobi.InMobiInterstitialSlot
import app.ads.inmobi.InMobiNativeSlot
import com.facebook.ads.NativeAd
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.rewarded.RewardedAd
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.InMobiNative
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.pubnative.lite.sdk.interstitial.HyBidInterstitialAd
import net.pubnative.lite.sdk.nativead.HyBidNativeAdRequest
import unnamed.ActionDispatcher
import unnamed.AdLoadCallback
import unnamed.DelayTimeoutLambda
import unnamed.ItemLoadLambda
import unnamed.StringTaskLambda

/**
 * Subclasses supply only isSupported; loading and cap checks are shared. Each instance holds its
 * own four lazily created schedulers, so repeated loads from the same network on one loader reuse
 * one scheduler.
 */
abstract class MediationAdLoader {

    /**
     * This one AdConfigStore instance is passed to every scheduler that ensureSource creates, so
     * all four networks share it.
     */
    @JvmField
    val callbacks = AdConfigStore()
    /**
     * Used for every "admob" entry whatever its adType (banner, interstitial, native, reward,
     * open). It stays null until ensureSource first sees "admob".
     */
    var admobSource: BannerScheduler? = null
    /**
     * Used for "fb" banner, interstitial and native entries.
     */
    var facebookSource: InterstitialScheduler? = null
    /**
     * Used for "pub" interstitial and native entries.
     */
    var pubnativeSource: NativeScheduler? = null
    /**
     * Used for "inmobi" interstitial and native entries, whose ids must parse as a Long.
     */
    var inmobiSource: RewardedScheduler? = null

    /**
     * Left to subclasses. No method in this class calls it, so loadAd2 does not filter by scene.
     */
    abstract fun isSupported(scene: String): Boolean

    // Checks the global and per-position show/click caps of the config
    fun canShowAd(adConfig: AdConfig): Boolean {
        // Counters are looked up by action name. The global show and click counters are checked
        // first because they apply to every position, including positions that have no
        // per-position counters.
        val instance = AdAnalytics.getInstance()
        val fast_ad_show_all = instance.indexOfAction("fast_ad_show_all")
        val fast_ad_click_all = instance.indexOfAction("fast_ad_click_all")
        val allShowLimit = adConfig.allShowLimit
        // A negative limit turns the cap off. Example: allShowLimit 10 with fast_ad_show_all at 10
        // returns false, a count of 9 passes, and allShowLimit -1 never blocks.
        if (allShowLimit >= 0 && fast_ad_show_all >= allShowLimit) {
            AdUtils.formatPosition(adConfig.adPosition)
            return false
        }

        val allClickLimit = adConfig.allClickLimit
        // Clicks follow the same rule: the cap blocks once the count reaches the limit, not only
        // when it goes past it.
        if (allClickLimit >= 0 && fast_ad_click_all >= allClickLimit) {
            AdUtils.formatPosition(adConfig.adPosition)
            return false
        }

        // These per-position limits are read for every config but are only compared when the
        // position matches one of the cases below.
        val showLimit = adConfig.showLimit
        val clickLimit = adConfig.clickLimit
        var fast_ad_show_: Int
        var fast_ad_click_: Int

        // Each known position reads its own pair of counters: "bassis" the loading pair, "mirths"
        // connect, "frowned" mainback, "sing" result, "ratio" tips and "lock_ad" lock. Any other
        // position returns true here, so its showLimit and clickLimit are ignored once the global
        // caps pass.
        when (adConfig.adPosition) {
            "bassis" -> {
                fast_ad_show_ = instance.indexOfAction("fast_ad_show_loading")
                fast_ad_click_ = instance.indexOfAction("fast_ad_click_loading")
            }
            "mirths" -> {
                fast_ad_show_ = instance.indexOfAction("fast_ad_show_connect")
                fast_ad_click_ = instance.indexOfAction("fast_ad_click_connect")
            }
            "frowned" -> {
                fast_ad_show_ = instance.indexOfAction("fast_ad_show_mainback")
                fast_ad_click_ = instance.indexOfAction("fast_ad_click_mainback")
            }
            "sing" -> {
                fast_ad_show_ = instance.indexOfAction("fast_ad_show_result")
                fast_ad_click_ = instance.indexOfAction("fast_ad_click_result")
            }
            "ratio" -> {
                fast_ad_show_ = instance.indexOfAction("fast_ad_show_tips")
                fast_ad_click_ = instance.indexOfAction("fast_ad_click_tips")
            }
            "lock_ad" -> {
                fast_ad_show_ = instance.indexOfAction("fast_ad_show_lock")
                fast_ad_click_ = instance.indexOfAction("fast_ad_click_lock")
            }
            else -> return true
        }

        AdUtils.formatPosition(adConfig.adPosition)

        // The per-position caps use the same negative-means-off rule. Example: showLimit 3 and
        // clickLimit 1 with 2 shows and 1 click passes the show check, but the click check below
        // returns false.
        if (showLimit >= 0 && fast_ad_show_ >= showLimit) {
            return false
        }

        return clickLimit < 0 || fast_ad_click_ < clickLimit
    }

    /**
     * Tries the entries strictly in order, one per call. On fallback, each call passes a fresh
     * copy of its tail to the next call, so the caller's list is never changed. Example: with [A
     * disabled, B, C], A is skipped at once and B is loaded. C is tried only if B's timer runs out
     * or innerCallback receives null. When the list is used up, the listener gets code -10.
     */
    fun loadAd2(context: Context, adPosition: String, adIdConfigs: java.util.ArrayList<AdIdConfig>, adListener: AdListener2) {
        // An empty list ends the chain with code -10, whether it came from the caller or from
        // every entry falling through. Failures that stop the chain early through
        // failWithoutFallback use code 0 instead.
        if (adIdConfigs.isEmpty()) {
            adListener.onAdFailed(AdUtils.formatPosition(adPosition) + " Failed to load ad", -10)
        } else {
            // Both refs are new on every call, so each entry in the chain has its own timeout flag
            // and timer job. The timer coroutine and DelayTimeoutLambda share them by reference.
            val isTimeout = Ref.BooleanRef()
            val timeoutJob = Ref.ObjectRef<Job>()
            // A failure told straight to the caller also stops this attempt's timer, so the
            // remaining configs are not tried later.
            fun failWithoutFallback(message: String) {
                timeoutJob.element?.cancel()
                adListener.onAdFailed(message, 0)
            }
            // This is the only place an attempt reports its result. A non-null value must be a
            // BaseAd (the cast throws otherwise) and is delivered with false as the second
            // argument. Null moves on to the next entry.
            val innerCallback = object : LoadCallback {
                override fun handleLoadResult(data: Any?) {
                    if (data != null) {
                        adListener.onAdLoaded(data as BaseAd, false)
                    } else {
                        // Falls through to the next configured source
                        loadAd2(context, adPosition, java.util.ArrayList(adIdConfigs.drop(1)), adListener)
                    }
                }
            }
            // Only the head is handled in this call; the rest of the list is reached through
            // innerCallback.
            val adIdConfig = adIdConfigs.get(0)
            // A disabled entry falls through synchronously, before any timer starts, so it adds no
            // wait.
            if (!adIdConfig.enable) {
                innerCallback.handleLoadResult(null)
                return
            }
            timeoutJob.element?.cancel()
            // The timer starts before adType and adSource are checked. An adType that matches no
            // branch below sends no request and moves on only when this delay ends. The job runs
            // in GlobalScope on the main dispatcher, so after a timeout the next entry's load also
            // starts on the main thread. The job is stopped only through timeoutJob.
            timeoutJob.element = GlobalScope.launch(Dispatchers.Main) {
                // timeout is already in milliseconds (AdConfigManager multiplies the seconds by
                // 1000), so a configured 5 waits 5000 ms.
                delay(adIdConfig.timeout)
                // The flag is set before falling through, so this attempt's DelayTimeoutLambda
                // already sees true while the next entry loads.
                isTimeout.element = true
                innerCallback.handleLoadResult(null)
            }
            // Dispatches on adType, then on adSource. Each supported pair creates a network slot,
            // routes its impression, click and close events to adListener through
            // ActionDispatcher, sets load success and failure handlers, and only then starts the
            // SDK load.
            when (adIdConfig.adType) {
                "reward" -> {
                    // Each ad type passes its own first argument to DelayTimeoutLambda (banner 0,
                    // native 1, interstitial 2, reward 3, open 4), along with this attempt's flag,
                    // job and fallback callback. Every success and failure handler in the branch
                    // gets this same instance.
                    val timerFun = DelayTimeoutLambda(3, isTimeout, adPosition, adIdConfig, timeoutJob, innerCallback)
                    // Creates the scheduler for any of the four known source names, so the null
                    // checks on the source fields below pass for them.
                    ensureSource(adIdConfig.adSource)
                    // Rewarded ads load only from "admob". Any other source ends the whole chain
                    // through failWithoutFallback instead of trying the next entry.
                    when (adIdConfig.adSource) {
                        "admob" -> {
                            AdUtils.formatPosition(adPosition)
                            val source = admobSource
                            if (source != null) {
                                // The rewarded request needs an Activity. An application or
                                // service context stops the chain with an error rather than
                                // falling back.
                                if (context is Activity) {
                                    // putAd records the position and config with the scheduler
                                    // before the request starts; every branch keeps this order.
                                    source.putAd(adPosition, adIdConfig)
                                    val unitId = adIdConfig.id
                                    // The slot holds the Activity only through a WeakReference, so
                                    // a pending ad does not keep the Activity alive.
                                    val activity = WeakReference<Activity>(context)
                                    val rewardedAd = RewardedAd(context, unitId)

                                    val placeAdVO = AdMobRewardedAd(activity, adPosition, adIdConfig.priority)
                                    // Every ActionDispatcher in this method gets a different
                                    // integer (6 through 42) together with the same adListener.
                                    // Impression, click, close and reward events from all networks
                                    // therefore reach one listener.
                                    placeAdVO.onImpression = ActionDispatcher(18, adListener)
                                    placeAdVO.onClosed = ActionDispatcher(19, adListener)
                                    placeAdVO.onClicked = ActionDispatcher(20, adListener)
                                    // AdLoadCallback receives the scheduler, the slot, the SDK ad
                                    // object, the position, the config and timerFun. Its first
                                    // integer differs per branch (0 to 6).
                                    placeAdVO.setOnAdLoaded(AdLoadCallback(2, source, placeAdVO, rewardedAd, adPosition, adIdConfig, timerFun))
                                    // StringTaskLambda receives the scheduler, the position and
                                    // timerFun but not the config. Each failure handler in the
                                    // method has its own first integer, 0 through 11.
                                    placeAdVO.setOnFailedToLoad(StringTaskLambda(4, source, adPosition, timerFun))
                                    // Only the rewarded branch sets onRewardEarned.
                                    placeAdVO.onRewardEarned = ActionDispatcher(21, adListener)
                                    rewardedAd.loadAd(AdRequest.Builder().build(), placeAdVO.loadCallback)
                                } else {
                                    failWithoutFallback("please use an activity context to get the rewarded video")
                                }
                            }
                        }
                        else -> {
                            failWithoutFallback("No matching source was found")
                        }
                    }

                }

                "interstitial" -> {
                    val timerFun = DelayTimeoutLambda(2, isTimeout, adPosition, adIdConfig, timeoutJob, innerCallback)
                    ensureSource(adIdConfig.adSource)

                    // Interstitials accept all four networks. Any other source ends the chain with
                    // code 0.
                    when (adIdConfig.adSource) {
                        "admob" -> {
                            AdUtils.formatPosition(adPosition)
                            val source = admobSource
                            if (source != null) {
                                source.putAd(adPosition, adIdConfig)

                                // Unlike the rewarded branch, this accepts any Context. The unit
                                // id is set on the ad before the request is built.
                                val interstitialAd = InterstitialAd(context)
                                interstitialAd.adUnitId = adIdConfig.id
                                val builder = AdRequest.Builder()
                                val placeAdVO = AdMobInterstitialAd(adPosition, adIdConfig.priority)
                                placeAdVO.onClicked = ActionDispatcher(12, adListener)
                                placeAdVO.onClosed =
                                    ActionDispatcher(13, adListener)
                                placeAdVO.onImpression =
                                    ActionDispatcher(14, adListener)
                                placeAdVO.setOnAdLoaded(
                                    AdLoadCallback(
                                        1,
                                        source,
                                        placeAdVO,
                                        interstitialAd,
                                        adPosition,
                                        adIdConfig,
                                        timerFun
                                    )
                                )

                                placeAdVO.setOnFailedToLoad(StringTaskLambda(2, source, adPosition, timerFun))
                                interstitialAd.loadAd(builder.build())
                                interstitialAd.adListener = placeAdVO.adListener
                            }
                        }
                        "fb" -> {
                            AdUtils.formatPosition(adPosition)
                            val source = facebookSource
                            if (source != null) {
                                source.putAd(
                                    adPosition,
                                    adIdConfig
                                )
                                val fbAd = com.facebook.ads.InterstitialAd(
                                    context,
                                    adIdConfig.id
                                )
                                val placeAdVO = InterstitialAdSlot(
                                    adPosition,
                                    adIdConfig.priority
                                )
                                placeAdVO.onClicked = ActionDispatcher(25, adListener)
                                placeAdVO.onImpression = ActionDispatcher(26, adListener)
                                placeAdVO.onClosed =
                                    ActionDispatcher(27, adListener)
                                placeAdVO.setOnAdLoaded(
                                    AdLoadCallback(
                                        4,
                                        source,
                                        placeAdVO,
                                        fbAd,
                                        adIdConfig,
                                        adPosition,
                                        timerFun
                                    )
                                )
                                placeAdVO.setOnFailedToLoad(StringTaskLambda(6, source, adPosition, timerFun))
                                // The slot's interstitialListener reaches the Facebook ad through
                                // its load config rather than through a setter.
                                fbAd.loadAd(
                                    fbAd.buildLoadAdConfig().withAdListener(
                                        placeAdVO.interstitialListener
                                    ).build()
                                )
                            }
                        }
                        "inmobi" -> {
                            AdUtils.formatPosition(adPosition)
                            val source = inmobiSource
                            if (source != null) {
                                // InMobi ids must be numeric. An id such as "abc" throws
                                // NumberFormatException, reports "inmobi " plus the exception
                                // message with code 0, and returns before putAd. The scheduler
                                // therefore never records this position, and the rest of the list
                                // is not tried.
                                val id = try {
                                    adIdConfig.id.toLong()
                                } catch (ex: NumberFormatException) {
                                    failWithoutFallback("inmobi " + ex.message)
                                    return
                                }

                                source.putAd(adPosition, adIdConfig)

                                val adVO = InMobiInterstitialSlot(adPosition, adIdConfig.priority)
                                adVO.onClicked = ActionDispatcher(31, adListener)
                                adVO.onClosed = ActionDispatcher(32, adListener)
                                adVO.onImpression = ActionDispatcher(33, adListener)
                                // The InMobi and app open branches use ItemLoadLambda, which is
                                // not given an SDK ad object, unlike AdLoadCallback in the other
                                // branches.
                                adVO.setOnAdLoaded(
                                    ItemLoadLambda(
                                        1,
                                        source,
                                        adVO,
                                        adIdConfig,
                                        adPosition,
                                        timerFun
                                    )
                                )

                                adVO.setOnFailedToLoad(StringTaskLambda(8, source, adPosition, timerFun))

                                // The slot's listener is passed in at construction, after all the
                                // slot's handlers have been set above.
                                val interstitialAd =
                                    InMobiInterstitial(context, id, adVO.listener)
                                interstitialAd.load()
                            }
                        }
                        "pub" -> {
                            AdUtils.formatPosition(adPosition)
                            val source = pubnativeSource
                            if (source != null) {
                                source.putAd(adPosition, adIdConfig)
                                // The listener is read from the slot before the handlers are set.
                                // The handlers are then assigned on the same slot object.
                                val placeAdVO = InterstitialAdapter(adPosition, adIdConfig.priority)
                                val loadListener = placeAdVO.listener

                                val interstitialAd =
                                    HyBidInterstitialAd(context, adIdConfig.id, loadListener)
                                placeAdVO.onClicked = ActionDispatcher(37, adListener)
                                placeAdVO.onClosed = ActionDispatcher(38, adListener)
                                placeAdVO.onImpression = ActionDispatcher(39, adListener)
                                placeAdVO.setOnAdLoaded(
                                    AdLoadCallback(6, source, placeAdVO, interstitialAd, adIdConfig, adPosition, timerFun)
                                )

                                placeAdVO.setOnFailedToLoad(StringTaskLambda(10, source, adPosition, timerFun))

                                interstitialAd.load()
                            }
                        }
                        else -> {
                            failWithoutFallback("No matching source was found")
                        }
                    }
                }

                "banner" -> {
                    val timerFun = DelayTimeoutLambda(0, isTimeout, adPosition, adIdConfig, timeoutJob, innerCallback)
                    ensureSource(adIdConfig.adSource)

                    // Banners come only from "admob" or "fb". "pub" and "inmobi" fall to the else
                    // branch and end the chain with code 0.
                    when (adIdConfig.adSource) {
                        "admob" -> {
                            AdUtils.formatPosition(adPosition)
                            val source = admobSource
                            if (source != null) {
                                source.putAd(adPosition, adIdConfig)

                                // Fixed BANNER size, built from the passed context. The slot's
                                // adListener is attached before loadAd is called.
                                val bannerView = AdView(context).apply {
                                    adSize = AdSize.BANNER
                                    adUnitId = adIdConfig.id
                                }
                                val adRequest = AdRequest.Builder().build()
                                val placeAdVO = AdMobBannerAd(adPosition, adIdConfig.priority)

                                placeAdVO.onClicked =
                                    ActionDispatcher(9, adListener)
                                placeAdVO.onClosed =
                                    ActionDispatcher(10, adListener)
                                placeAdVO.onImpression =
                                    ActionDispatcher(11, adListener)
                                placeAdVO.setOnAdLoaded(
                                    AdLoadCallback(
                                        0,
                                        source,
                                        placeAdVO,
                                        bannerView,
                                        adPosition,
                                        adIdConfig,
                                        timerFun
                                    )
                                )

                                placeAdVO.setOnFailedToLoad(StringTaskLambda(1, source, adPosition, timerFun))

                                bannerView.adListener = placeAdVO.adListener
                                bannerView.loadAd(adRequest)
                            }
                        }
                        "fb" -> {
                            AdUtils.formatPosition(adPosition)
                            val source = facebookSource
                            if (source != null) {
                                source.putAd(
                                    adPosition,
                                    adIdConfig
                                )

                                // The Facebook banner uses BANNER_HEIGHT_50, and the slot's
                                // adListener is passed through the load config.
                                val placeAdVO = BannerAdSlot(adPosition, adIdConfig.priority)
                                val adView =
                                    com.facebook.ads.AdView(
                                        context,
                                        adIdConfig.id,
                                        com.facebook.ads.AdSize.BANNER_HEIGHT_50
                                    )
                                placeAdVO.onClicked = ActionDispatcher(22, adListener)
                                placeAdVO.onImpression = ActionDispatcher(24, adListener)
                                placeAdVO.onClosed =
                                    ActionDispatcher(23, adListener)
                                placeAdVO.setOnAdLoaded(
                                    AdLoadCallback(
                                        3,
                                        source,
                                        placeAdVO,
                                        adView,
                                        adIdConfig,
                                        adPosition,
                                        timerFun
                                    )
                                )
                                placeAdVO.setOnFailedToLoad(StringTaskLambda(5, source, adPosition, timerFun))
                                val config =
                                    adView.buildLoadAdConfig().withAdListener(
                                        placeAdVO.adListener
                                    )
                                        .build()
                                adView.loadAd(config)
                            }
                        }
                        else -> {
                            failWithoutFallback("No matching source was found")
                        }
                    }
                }

                "native" -> {
                    val timerFun = DelayTimeoutLambda(1, isTimeout, adPosition, adIdConfig, timeoutJob, innerCallback)
                    ensureSource(adIdConfig.adSource)

                    // Native ads accept all four networks.
                    when (adIdConfig.adSource) {
                        "admob" -> {
                            AdUtils.formatPosition(adPosition)
                            val source = admobSource
                            if (source != null) {
                                source.putAd(
                                    adPosition,
                                    adIdConfig
                                )

                                val placeAdVO = AdmobNativeAd(
                                    adPosition,
                                    adIdConfig.priority
                                )
                                placeAdVO.onClicked = ActionDispatcher(15, adListener)
                                placeAdVO.onClosed =
                                    ActionDispatcher(16, adListener)
                                placeAdVO.onImpression =
                                    ActionDispatcher(17, adListener)

                                // The admob native slot gets only a failure handler. Success goes
                                // to NativeAdLoadedListener, which receives the scheduler, slot,
                                // config, position and timerFun directly.
                                placeAdVO.setOnFailedToLoad(StringTaskLambda(3, source, adPosition, timerFun))

                                // Unified native ads go to NativeAdLoadedListener, and other ad
                                // events go to the slot's listener, with default NativeAdOptions.
                                val builder = AdLoader.Builder(context, adIdConfig.id)
                                    .forUnifiedNativeAd(
                                        NativeAdLoadedListener(
                                            source,
                                            placeAdVO,
                                            adIdConfig,
                                            adPosition,
                                            timerFun
                                        )
                                    )
                                    .withAdListener(placeAdVO.listener)
                                    .withNativeAdOptions(NativeAdOptions.Builder().build())
                                val adRequest = AdRequest.Builder()
                                builder.build()
                                    .loadAd(
                                        adRequest.build()
                                    )
                            }
                        }
                        "fb" -> {
                            AdUtils.formatPosition(adPosition)
                            val source = facebookSource
                            if (source != null) {
                                source.putAd(
                                    adPosition,
                                    adIdConfig
                                )
                                // The Facebook native ad object is loaded with the slot's listener
                                // through its load config.
                                val adView = NativeAd(context, adIdConfig.id)
                                val placeAdVO = FacebookNativeAd(
                                    adPosition,
                                    adIdConfig.priority
                                )
                                placeAdVO.onClicked = ActionDispatcher(28, adListener)
                                placeAdVO.onImpression = ActionDispatcher(29, adListener)
                                placeAdVO.onClosed =
                                    ActionDispatcher(30, adListener)
                                placeAdVO.setOnAdLoaded(
                                    AdLoadCallback(
                                        5,
                                        source,
                                        placeAdVO,
                                        adView,
                                        adIdConfig,
                                        adPosition,
                                        timerFun
                                    )
                                )

                                placeAdVO.setOnFailedToLoad(StringTaskLambda(7, source, adPosition, timerFun))

                                val config =
                                    adView.buildLoadAdConfig().withAdListener(
                                        placeAdVO.listener
                                    )
                                        .build()
                                adView.loadAd(config)
                            }
                        }
                        "inmobi" -> {
                            AdUtils.formatPosition(adPosition)
                            val source = inmobiSource
                            if (source != null) {
                                val id = try {
                                    adIdConfig.id.toLong()
                                } catch (ex: NumberFormatException) {
                                    failWithoutFallback("inmobi " + ex.message)
                                    return
                                }

                                source.putAd(
                                    adPosition,
                                    adIdConfig
                                )
                                val adVO = InMobiNativeSlot(adPosition, adIdConfig.priority)

                                adVO.onClicked =
                                    ActionDispatcher(34, adListener)
                                adVO.onClosed =
                                    ActionDispatcher(35, adListener)
                                adVO.onImpression =
                                    ActionDispatcher(36, adListener)
                                adVO.setOnAdLoaded(
                                    ItemLoadLambda(
                                        2,
                                        source,
                                        adVO,
                                        adIdConfig,
                                        adPosition,
                                        timerFun
                                    )
                                )

                                adVO.setOnFailedToLoad(StringTaskLambda(9, source, adPosition, timerFun))

                                // InMobi native takes the slot's nativeListener, whereas the
                                // interstitial branch uses listener.
                                val nativeAd = InMobiNative(context, id, adVO.nativeListener)
                                nativeAd.load()
                            }
                        }
                        "pub" -> {
                            AdUtils.formatPosition(adPosition)
                            val source = pubnativeSource
                            if (source != null) {
                                source.putAd(
                                    adPosition,
                                    adIdConfig
                                )
                                // The HyBid request object is separate from the slot.
                                // NativeAdRequestListener ties the request to the slot and config.
                                val requestAd = HyBidNativeAdRequest()
                                val placeAdVO = NativeAdAdapter(
                                    adPosition,
                                    adIdConfig.priority
                                )
                                placeAdVO.onClicked = ActionDispatcher(40, adListener)
                                placeAdVO.onClosed =
                                    ActionDispatcher(41, adListener)
                                placeAdVO.onImpression = ActionDispatcher(42, adListener)

                                placeAdVO.setOnFailedToLoad(StringTaskLambda(11, source, adPosition, timerFun))

                                // Unlike the other branches, this success handler is an inline
                                // lambda. It first removes the position from the scheduler,
                                // undoing the putAd above, and then passes the slot to timerFun.
                                placeAdVO.setOnAdLoaded {
                                    source.removeAd(adPosition)
                                    timerFun.invoke(placeAdVO)
                                }
                                requestAd.load(
                                    adIdConfig.id,
                                    NativeAdRequestListener(
                                        placeAdVO,
                                        adIdConfig
                                    )
                                )
                            }
                        }
                        else -> {
                            failWithoutFallback("No matching source was found")
                        }
                    }
                }

                "open" -> {
                    val timerFun = DelayTimeoutLambda(4, isTimeout, adPosition, adIdConfig, timeoutJob, innerCallback)
                    ensureSource(adIdConfig.adSource)
                    // App open ads load only from "admob". Any other source ends the chain with
                    // code 0.
                    when (adIdConfig.adSource) {
                        "admob" -> {
                            AdUtils.formatPosition(adPosition)
                            val source = admobSource
                            if (source != null) {
                                source.putAd(adPosition, adIdConfig)
                                val ad = AppOpenAdSlot(adPosition, adIdConfig.priority)
                                ad.onImpression = ActionDispatcher(6, adListener)
                                ad.onClicked = ActionDispatcher(7, adListener)
                                ad.onClosed = ActionDispatcher(8, adListener)
                                ad.setOnFailedToLoad(StringTaskLambda(0, source, adPosition, timerFun))

                                ad.setOnAdLoaded(
                                    ItemLoadLambda(
                                        0,
                                        source,
                                        ad,
                                        adIdConfig,
                                        adPosition,
                                        timerFun
                                    )
                                )

                                // The load uses the application context and a fixed portrait
                                // orientation, so the caller's context need not be an Activity.
                                AppOpenAd.load(
                                    context.getApplicationContext(),
                                    adIdConfig.id,
                                    AdRequest.Builder().build(),
                                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                                    ad.loadCallback
                                )
                            }
                        }
                        else -> failWithoutFallback("No matching source was found")
                    }
                }

            }
        }
    }


    /**
     * Creates each network's scheduler at most once per loader, always with the shared callbacks
     * store. An unknown name changes nothing, and the adSource dispatch in loadAd2 then fails the
     * chain with code 0.
     */
    fun ensureSource(adSource: String) {
        when (adSource) {
            "pub" -> {
                if (pubnativeSource == null) {
                    pubnativeSource = NativeScheduler(callbacks)
                }
            }
            "fb" -> {
                if (facebookSource == null) {
                    facebookSource = InterstitialScheduler(callbacks)
                }
            }
            "admob" -> {
                if (admobSource == null) {
                    admobSource = BannerScheduler(callbacks)
                }
            }
            "inmobi" -> {
                if (inmobiSource == null) {
                    inmobiSource = RewardedScheduler(callbacks)
                }
            }
        }
    }
}
