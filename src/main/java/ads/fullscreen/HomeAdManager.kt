package ads.fullscreen

import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.ads.admob.AdMobRewardedAd
import app.ads.base.BaseAd
import app.ads.base.FullScreenAd as InterstitialAd
import app.ads.base.NativeAd2 as NativeAd
import app.config2.MainConfig
import app.home.callbacks.ConnectPresenter
import com.base.lib.framework.ui.activity.DarkmagicMVPAppCompatActivity
import com.torbelia.proxy.fast.ad.NativeAdActivity
import com.torbelia.proxy.fast.base.APP
import com.torbelia.proxy.fast.home.ui.MainActivity
import java.util.concurrent.atomic.AtomicBoolean
import ads.cache.AdCache
import ads.listener.AdUtils
import org.greenrobot.eventbus.EventBus
import app.dialog2.BusEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import unnamed.ActionDispatcher
import unnamed.ActionRunnable

/**
 * Controls how full-screen / related ads are loaded and shown during connect flow.
 */
class HomeAdManager(@JvmField val presenter: ConnectPresenter) {

    // ==================== State ====================

    @JvmField var forceShow = false
    @JvmField var isSwitchAd = false
    @JvmField var pendingAd: BaseAd? = null
    @JvmField @Volatile var interstitialLoading = false
    @JvmField var presenterReady = AtomicBoolean(false)
    @JvmField var adWaitEnded = AtomicBoolean(false)
    @JvmField var adLoaded = false
    @JvmField var loadJob: Job? = null
    @JvmField var waitJob: Job? = null
    @JvmField var waitingFlag = AtomicBoolean(false)
    @JvmField var cancelled = AtomicBoolean(false)
    @JvmField var interstitialShown = false

    // Connect & unlock ads
    @JvmField var firstNativeAd: NativeAd? = null
    @JvmField var countDownTimer: CountDownTimer? = null
    @JvmField var secondNativeAd: NativeAd? = null
    @JvmField var rewardedAdHolder: AdMobRewardedAd? = null
    @JvmField var rewardedShown: Boolean = false
    @JvmField var tickCount = 0
    @JvmField var countdownMode = 0
    @JvmField var countdownType = 0
    @JvmField var countdownStarted = false
    @JvmField var adRequested = false
    @JvmField var preloadRequested: Boolean = false

    // Whether to skip ad display entirely (set for pro accounts)
    @JvmField var adSystemReady = false

    // Reused ad callback
    @JvmField val adCallback = ConnectAdListener(this)

    // handleAdResult result codes
    val failureCode = -1
    val successCode = 1

    // ==================== Public API ====================

    /**
     * Starts loading the connect ad and launches the wait job.
     */
    fun prepareConnect() {
        // With adSystemReady set nothing is reset, loaded or timed; the state of the previous connect
        // stays as it was.
        if (adSystemReady) return

        // Clears waitingFlag and pendingAd first, so requestFullscreenAd below can start a fresh
        // load.
        reset()

        val observer = WaitEndAction(this)
        val waitTime = MainConfig.getInstance().getInt("wait_connect_ad_time", 8)

        // Start ad loading on the main thread
        val mainLooper = Looper.getMainLooper()
        // The load starts right away on the main thread; from any other thread it is posted to the
        // main looper.
        if (Looper.myLooper() == mainLooper) {
            loadConnectFullscreenAd(this)
        } else {
            Handler(mainLooper).post(ActionRunnable(7, this))
        }

        // The wait job gets the configured wait_connect_ad_time (default 8) and the WaitEndAction
        // to run when it ends.
        loadJob = GlobalScope.launch(Dispatchers.Main) { countdownFullscreenAd(this@HomeAdManager, observer, waitTime) }
    }

    /**
     * Records that the presenter is ready, then tries to show. Nothing is shown until
     * adWaitEnded is also set.
     */
    fun showConnectAd(shouldShowAd: Boolean, isSwitch: Boolean) {
        presenterReady.set(true)
        forceShow = shouldShowAd
        isSwitchAd = isSwitch
        tryShowAd()

        if (isSwitch) {
            AdCache.instance.warmUp("mirths")
        }
    }

    // ==================== Ad Display ====================


    fun tryShowAd() {
        presenterReady.get()
        adWaitEnded.get()
        // Both flags must be set. Any call before then returns without side effects.
        if (!presenterReady.get()) return
        if (!adWaitEnded.get()) return

        // Neither forced nor switching: the pending ad goes back to the cache and the flow
        // continues without an ad.
        if (!forceShow && !isSwitchAd) {
            releasePendingAd()
            EventBus.getDefault().post(BusEvent(4097))
            return
        }

        // With no fresh ad, a cached "mirths" ad goes through adCallback.onAdLoaded with fromCache
        // true, the same path as a fresh load.
        if (pendingAd == null) {
            val cachedAd = AdCache.instance.pollAd("mirths")
            if (cachedAd != null) {
                cachedAd.setOnClosed(ActionDispatcher(44, this))
                cachedAd.setOnClicked(ActionDispatcher(45, this))
                cachedAd.setOnImpression(ActionDispatcher(46, this))

                adCallback.onAdLoaded(cachedAd, true)
            }
        }

        // successCode means no pending ad, failureCode means still loading or in the background,
        // and 0 means an ad was shown or handed off.
        val displayResult = handleAdResult(true)
        if (displayResult == successCode) {
            EventBus.getDefault().post(BusEvent(4097))
            if (forceShow) {
                EventBus.getDefault().post(BusEvent(4098))
            }
            AdUtils.onConnectAdHandled(true, false)
        } else if (displayResult == failureCode) {
            releasePendingAd()
            EventBus.getDefault().post(BusEvent(4099))
        } else if (displayResult == 0) {
            if (forceShow) {
                EventBus.getDefault().post(BusEvent(4098))
            }
            AdUtils.onConnectAdHandled(true, true)
        }
    }

    /**
     * A null pendingAd caches nothing. pendingAd itself is cleared.
     */
    fun releasePendingAd() {
        pendingAd?.let { ad ->
            AdCache.instance.cacheAd("mirths", ad)
        }
        pendingAd = null
    }

    // ==================== Unlock Ads ====================

    fun showUnlockAd(forceInterstitial: Boolean) {
        // reset() leaves preloadRequested untouched, so this "elate" load runs at most once per
        // manager.
        rewardedShown = false
        if (!preloadRequested && firstNativeAd == null) {
            preloadRequested = true
            AdCache.instance.loadAd(APP.context, "elate", SecondaryAdListener(this))
        }

        val cachedRewarded = rewardedAdHolder
        // A loaded rewarded ad is shown once and dropped. Otherwise an "unlade" load starts with
        // the presenter's view as the activity.
        if (cachedRewarded != null && cachedRewarded.rewardedAd?.isLoaded == true) {
            rewardedShown = true
            rewardedAdHolder?.show()
            rewardedAdHolder = null
        } else {
            AdCache.instance.loadAd(
                presenter.view as DarkmagicMVPAppCompatActivity<*>,
                "unlade",
                InterstitialAdListener2(this, forceInterstitial),
            )
        }
    }

    // ==================== State Reset ====================

    fun reset() {
        pendingAd = null
        forceShow = false
        isSwitchAd = false
        // fullscreenAdLoading lives in the companion object, so clearing it here affects every
        // instance.
        fullscreenAdLoading.set(false)
        presenterReady.set(false)
        adWaitEnded.set(false)
        waitingFlag.set(false)
        cancelled.set(false)
        interstitialShown = false
        adLoaded = false
    }

    /** The disconnect flow's reset before it waits for its ad; the same as [reset]. */
    fun hideAdSpinner() = reset()

    /** Starts the disconnect ad load; the same load as the connect ad. */
    fun onDisconnectAdReady() = loadConnectFullscreenAd(this)

    // ==================== Result Handling ====================

    fun handleAdResult(shouldShow: Boolean): Int {
        // Unless the unlock countdown runs, shouldShow false fails before any job is
        // cancelled.
        if (!shouldShow && !countdownStarted) return failureCode

        // Cancel the load and wait jobs
        loadJob?.cancel()
        waitJob?.cancel()

        // A load still waiting is marked cancelled, so the result it delivers later can be told
        // apart.
        if (waitingFlag.get()) {
            cancelled.set(true)
        }

        // While a fullscreen load is in flight nothing is shown, and the jobs stay cancelled.
        if (fullscreenAdLoading.get()) return failureCode

        // No pending ad counts as success: there is nothing to show.
        val ad = pendingAd ?: return successCode
        // In the background the ad stays pending, so a later call can still show it.
        if (!APP.instance.isInForeground) return failureCode

        if (ad is NativeAd) {
            // Native ad is shown in NativeAdActivity
            if (!adSystemReady) {
                if (!APP.instance.isInForeground) {
                    presenter.refreshStateFromService()
                } else {
                    NativeAdActivity.start(presenter.view as MainActivity, true, ad, "mirths")
                    // pendingAd is cleared only after NativeAdActivity starts. With adSystemReady set the
                    // native ad stays pending.
                    pendingAd = null
                }
            }
        } else if (ad is InterstitialAd) {
            // Interstitial
            interstitialLoading = false
            interstitialShown = true
            val wasReady = ad.isReady
            // A ready interstitial is shown. One that is not ready is dropped, and the flow goes
            // on through the event.
            if (wasReady) {
                if (!APP.instance.isInForeground) return failureCode
                ad.show()
            } else {
                EventBus.getDefault().post(BusEvent(4097))
            }

            pendingAd = null

            if (wasReady) {
                // The delayed check runs only after an interstitial was actually shown.
                GlobalScope.launch { runDelayedCheck(this@HomeAdManager) }
                return 0
            }
        }

        return 0
    }

    // ==================== Ad Loading ====================

    companion object {
        @JvmStatic
        var debugMode = false

        @JvmField
        val fullscreenAdLoading = AtomicBoolean(false)

        /** Debug trace of the connect-ad flow. */
        @JvmStatic
        fun log(message: String) {
            Log.d("HomeAdManager", message)
        }

        /** Check if a pending ad arrived. */
        @JvmStatic
        fun hasPendingAd(ctrl: HomeAdManager): Boolean {
            // Stays true once adLoaded is set, even after pendingAd has been consumed.
            return ctrl.pendingAd != null || ctrl.adLoaded
        }

        @JvmStatic
        fun loadConnectFullscreenAd(ctrl: HomeAdManager) {
            // waitingFlag is set before loadAd, so repeated calls start no second "mirths" load.
            if (!ctrl.waitingFlag.get() && ctrl.pendingAd == null) {
                ctrl.waitingFlag.set(true)
                AdCache.instance.loadAd(APP.context, "mirths", ctrl.adCallback)
            }
        }
    }
}
