/*
 * A splash screen that runs a progress animation on the slogan view and, for accounts where
 * AccountStore.isPro() is false, requests and may show an ad before it opens MainActivity.
 * onCreate logs a hot or cold start, warms the ad cache, fetches remote config and, unless started
 * with "click_back_app", checks for a tun0/ppp0 interface and starts two GlobalScope coroutines.
 * onResume starts the progress animation, whose completion calls navigateToMain unless an ad has
 * been shown. navigateToMain keeps the screen up until about five seconds after startTime. The
 * companion flag hotStart is shared by all instances and is set in onStop.
 */
package com.torbelia.proxy.fast.home.ui

import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.Group
import com.base.lib.framework.ui.activity.DarkmagicAppCompatActivity
import com.torbelia.proxy.fast.base.APP
import com.torbelia.proxy.fast.home.view.TextProgress
import java.net.NetworkInterface
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean
import app.account.signin.AccountStore
import ads.cache.AdCache
import app.account.net.RequestHeaders
import app.account.net.DomainSelectedHandler
import app.account.net.SelectDomainCoroutine
import app.account.net.TimedLaunchAction
import app.config2.MainConfig
import app.home.callbacks.AnimationEndCallback
import app.home.callbacks.SetProgressLambda
import app.home.callbacks.SloganAnimatorListener
import app.home.callbacks.WelcomeAdListener
import app.analytics.AnalyticsManager
import app.remoteconfig.RemoteConfigManager
import app.remoteconfig.SuccessCallbackListener
import app.auth.CacheDirs
import app.broadcast.BroadcastRegistry
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import vpn.fastvpn.freevpn.R

class WelcomeActivity : DarkmagicAppCompatActivity() {
    var placeholderView: View? = null
    /**
     * Set by finishActivity; once it is true, navigateToMain sends a broadcast instead of opening
     * MainActivity again.
     */
    var finished = false
    /**
     * With adLoaded, guards the setup in onResume: it runs on the first resume, and again only
     * while adLoaded is true.
     */
    var resumed = false
    var adLoaded = false
    /**
     * When true, domain selection is skipped and navigateToMain only finishes, without starting
     * MainActivity.
     */
    var clickBackApp = false
    var progressAnimator: ValueAnimator? = null
    /**
     * Holds AccountStore.isPro(); when true, no ad is requested and the progress bar runs a fixed
     * 4600 ms.
     */
    var vpnConnected = false
    /**
     * When false, onBackPressed ignores the back key.
     */
    var backAllowed = true
    var adShown = false
    /** Cleared by WelcomeAction before it shows a native ad in the welcome ad layout. */
    var adShowing = false
    /**
     * Set in onResume; navigateToMain measures the elapsed time from it.
     */
    var startTime:Long = 0
    var startType = 4100
    /**
     * Makes sure reportAdShowChance logs its event at most once per instance.
     */
    val adChanceReported = AtomicBoolean(false)
    @LayoutRes
    override fun getLayoutId(): Int {
        return R.layout.activity_welcome
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        resumed = false
        adLoaded = false
        // hotStart is false until some WelcomeActivity in this process has reached onStop.
        AnalyticsManager.getInstance().logEvent(if (hotStart) "hot_start" else "cold_start")
        getActivityDelegate().setStatusBarColor(Color.WHITE, true)
        clickBackApp = intent.getBooleanExtra("click_back_app", false)
        vpnConnected = AccountStore.instance.isPro()
        if (!vpnConnected) {
            AdCache.instance.warmUpConf(null)
        }
        // Reading the lazy value forces it to initialise now, on the main thread.
        CacheDirs.lazyValue.value
        // 初始化Firebase
        RemoteConfigManager.getInstance().remoteConfig.fetchAndActivate()
            .addOnCompleteListener(SuccessCallbackListener<Boolean> {})

        if (!clickBackApp) {
            MainConfig.getInstance().putBoolean("incentive_enable", false)
            val action = SetProgressLambda(this)
            RequestHeaders.resultDelivered.set(false)
            val handler = DomainSelectedHandler(action)
            // check whether a VPN interface (tun0/ppp0) is already up
            var vpnActive = false
            // Interface enumeration can throw; any error is printed and vpnActive stays false. An
            // interface matches only if it is up, has at least one address and is named tun0 or
            // ppp0.
            try {
                val networkInterfaces = NetworkInterface.getNetworkInterfaces()
                if (networkInterfaces != null) {
                    for (intf in Collections.list(networkInterfaces)) {
                        if (intf.isUp && intf.interfaceAddresses.size != 0
                            && ("tun0" == intf.name || "ppp0" == intf.name)) {
                            vpnActive = true
                            break
                        }
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            // Both coroutines receive the same 1910 value (the launch wait and the domain timeout).
            GlobalScope.launch { TimedLaunchAction(vpnActive, 1910L).invoke(this) }
            // Set before the domain coroutine is launched, so it is already true when that
            // coroutine runs.
            RequestHeaders.selecting.set(true)
            GlobalScope.launch { SelectDomainCoroutine(1910L, handler).run(this) }
        }
    }

    override fun onResume() {
        super.onResume()
        if (!resumed || adLoaded) {
            resumed = true
            adLoaded = false
            val groupProgress = findViewById<Group>(R.id.group_loading)
            groupProgress.visibility = View.VISIBLE
            // The config value is in seconds, default 10, which gives 10000 ms.
            val loadingTime = MainConfig.getInstance()
                .getInt("wait_loading_ad_time", 10) * 1000L
            // resetPre = true restarts the bar from 0. On completion, startType is set and
            // navigation proceeds only if no ad was shown.
            animateProgress(if (vpnConnected) 4600L else loadingTime, false, {
                startType = 4100
                if (!adShown) {
                    navigateToMain()
                }
            }, true)
            startTime = System.currentTimeMillis()
            if (!vpnConnected) {
                adShown = false
                AdCache.instance.cacheAndMayShow(
                    APP.appContext, "bassis", WelcomeAdListener(
                        this
                    )
                )
            }
        }
    }

    override fun onStop() {
        super.onStop()
        reportAdShowChance()
        // Makes later launches in this process log as hot starts and pick the hot-start event
        // name.
        hotStart = true
    }

    override fun finish() {
        super.finish()
        // Zero resources turn off the exit transition.
        overridePendingTransition(0, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        progressAnimator?.cancel()
    }

    override fun onBackPressed() {
        if (!backAllowed) {
            return
        }
        super.onBackPressed()
    }

    @JvmOverloads
    fun animateProgress(duration: Long, accelerateInterpolator: Boolean,
                                completeAction: (() -> Unit)? = null,
                                resetPre: Boolean = false) {
        progressAnimator?.cancel()
        var start = if (!resetPre) {
            findViewById<TextProgress>(R.id.tv_slogan).progress.toFloat()
        } else {
            0f
        }
        if (!resetPre && start > 100) {
            //已经到达100，直接开启
            completeAction?.invoke()
            return
        }
        progressAnimator = ValueAnimator.ofFloat(start, 100f)
        progressAnimator?.setDuration(duration)
        if (accelerateInterpolator) {
            progressAnimator?.setInterpolator(AccelerateInterpolator())
        } else {
            progressAnimator?.setInterpolator(DecelerateInterpolator(1.2f))
        }
        // Both listeners get the same duration, interpolator flag and completion action.
        progressAnimator?.addListener(AnimationEndCallback(this, duration, accelerateInterpolator, completeAction))
        progressAnimator?.addUpdateListener(SloganAnimatorListener(this, duration, accelerateInterpolator, completeAction))
        progressAnimator?.start()
    }

    /**
     * If already finished, only the broadcast is sent. Otherwise the bar fills over the time left
     * to reach 5000 ms after startTime, but only when more than 1000 ms remain. For example, 1500
     * ms elapsed leaves 3500 ms of animation, while 4200 ms elapsed leaves 800 ms, so navigation
     * happens at once.
     */
    fun navigateToMain() {
        if (finished) {
            val intent = Intent("com.base.framework.message.event_tip_account")
            intent.putExtra("keyTip", startType)
            BroadcastRegistry.delegateIntent(intent)
            return
        }
        val toMainProcess = {
            if (!clickBackApp) {
                val main = Intent(this, MainActivity::class.java)
                main.putExtra("key_type", startType)
                val dpExtras = intent.extras
                if (dpExtras != null) {
                    // Added after "key_type", so an incoming extra with that key replaces
                    // startType.
                    main.putExtras(dpExtras)
                }
                startActivity(main)
            }
            finishActivity()
        }
        val time = System.currentTimeMillis() - startTime
        if (5000 - time > 1000 && !clickBackApp) {
            animateProgress(5000 - time, false, {
                toMainProcess.invoke()
            }, false)
        } else {
            toMainProcess.invoke()
        }
    }

    fun reportAdShowChance() {
        if (!adChanceReported.getAndSet(true)) {
            // Local copies shadow the fields so the event name and the "result" value come from
            // one snapshot.
            val hotStart = hotStart
            val adShown = adShown
            AnalyticsManager.getInstance().logEventWithParam(if (hotStart) "hot_start_ad_show_chance" else "cold_start_ad_show_chance", "result", adShown.toString())
        }
    }

    /** The view with this id in the welcome layout (the ad layout and its stubs included). */
    fun getViewById(id: Int): View? = findViewById(id)

    fun finishActivity() {
        // finished is set only after finish() returns.
        finish()
        finished = true
    }

    companion object {
        /**
         * JvmField exposes it as a plain static field to Java callers.
         */
        @JvmField
        var hotStart = false
    }
}
