/*
 * Runs one fixed action, chosen by caseIndex, against a target object, so a single class serves as
 * many different zero-argument callbacks. invoke() delegates to execute(), which casts target to
 * the type that index expects. It then calls a method on the target or on an object it holds, such
 * as an ad callback, a presenter or an activity. Both fields are set once at construction, so an
 * instance performs the same action on every call. A target of the wrong type fails with
 * ClassCastException only when invoked, and an index outside 0 to 61 throws NullPointerException.
 */
package unnamed

import android.app.Activity
import app.config3.ProxyEnvironment
import app.account.signin.PromptFreeAction
import app.account.signin.ui.LoginCloseAction
import ads.listener.AdListener2
import ads.fullscreen.DisconnectAdCountdown
import ads.fullscreen.HomeAdManager
import app.home.callbacks.ConnectPresenter
import app.home.callbacks.DelayedAdRetryRunnable
import app.location.smart.ReloadRunnable
import app.proxy.ui.PromotionRestoreCallback
import app.purchase.GuideRestoreCallback
import app.purchase.PurchaseRestoreCallback
import com.torbelia.proxy.fast.home.ui.WelcomeActivity
import com.torbelia.proxy.fast.location.ui.ServerActivity
import com.torbelia.proxy.fast.purchase.ui.GuidanceActivity
import com.torbelia.proxy.fast.purchase.ui.PurchaseActivity
import com.torbelia.proxy.fast.slide.PromotionActivity
import com.proxy.core.aidl.IFastService
import java.util.Objects
import kotlin.jvm.internal.Lambda

/**
 * 统一动作调度器（ActionDispatcher）
 *
 * 通过 case 编号区分不同的行为，对 target 执行对应动作。
 */
class ActionDispatcher(
    private val caseIndex: Int,
    private val target: Any
) : Lambda<Unit>(0), () -> Unit {

    /** 统一执行入口 */
    override fun invoke() {
        // The dispatcher keeps no state of its own between calls, so invoking one instance again
        // simply repeats its action.
        execute()
    }

    /** 执行动作 */
    private fun execute() {
        // Nothing ties an index to its target type except this switch: pairing index 3 with, say,
        // a HomeAdManager throws ClassCastException here rather than at construction.
        when (caseIndex) {

            // Case 0 only clears the session of the LogoutAction held by the PromptFreeAction; the action itself
            // is not touched.
            0 -> { (target as PromptFreeAction).presenter.clearSession() }

            1 -> { (target as LoginCloseAction).finishLogin() }

            // --- AdListener2 ---
            2 -> { (target as AdListener2).onAdOpened() }
            // Cases 2 to 42 each forward one of four AdListener2 events, and many indices share an
            // event; for example 2, 7, 9 and 12 all call onAdOpened(), while only 5 and 21 call
            // onAdClicked().
            3 -> { (target as AdListener2).onAdClosed() }
            4 -> { (target as AdListener2).onAdImpression() }
            5 -> { (target as AdListener2).onAdClicked() }
            6 -> { (target as AdListener2).onAdImpression() }
            7 -> { (target as AdListener2).onAdOpened() }
            8 -> { (target as AdListener2).onAdClosed() }
            9 -> { (target as AdListener2).onAdOpened() }
            10 -> { (target as AdListener2).onAdClosed() }
            11 -> { (target as AdListener2).onAdImpression() }
            12 -> { (target as AdListener2).onAdOpened() }
            13 -> { (target as AdListener2).onAdClosed() }
            14 -> { (target as AdListener2).onAdImpression() }
            15 -> { (target as AdListener2).onAdOpened() }
            16 -> { (target as AdListener2).onAdClosed() }
            17 -> { (target as AdListener2).onAdImpression() }
            18 -> { (target as AdListener2).onAdImpression() }
            19 -> { (target as AdListener2).onAdClosed() }
            20 -> { (target as AdListener2).onAdOpened() }
            21 -> { (target as AdListener2).onAdClicked() }
            22 -> { (target as AdListener2).onAdOpened() }
            23 -> { (target as AdListener2).onAdClosed() }
            24 -> { (target as AdListener2).onAdImpression() }
            25 -> { (target as AdListener2).onAdOpened() }
            26 -> { (target as AdListener2).onAdImpression() }
            27 -> { (target as AdListener2).onAdClosed() }
            28 -> { (target as AdListener2).onAdOpened() }
            29 -> { (target as AdListener2).onAdImpression() }
            30 -> { (target as AdListener2).onAdClosed() }
            31 -> { (target as AdListener2).onAdOpened() }
            32 -> { (target as AdListener2).onAdClosed() }
            33 -> { (target as AdListener2).onAdImpression() }
            34 -> { (target as AdListener2).onAdOpened() }
            35 -> { (target as AdListener2).onAdClosed() }
            36 -> { (target as AdListener2).onAdImpression() }
            37 -> { (target as AdListener2).onAdOpened() }
            38 -> { (target as AdListener2).onAdClosed() }
            39 -> { (target as AdListener2).onAdImpression() }
            40 -> { (target as AdListener2).onAdOpened() }
            41 -> { (target as AdListener2).onAdClosed() }
            42 -> { (target as AdListener2).onAdImpression() }

            // 以 (null, 4) 调用两参数函数
            43 -> {
                // At runtime the cast checks only that target is a two-argument function, not its
                // parameter or return types, and the returned value is discarded.
                @Suppress("UNCHECKED_CAST")
                val function = target as (Any?, Any?) -> Any?
                function.invoke(null, 4)
            }

            // --- HomeAdManager / AdCallback ---
            44 -> { (target as HomeAdManager).adCallback.onAdClosed() }
            45 -> {
                // Case 45 calls no callback method; it only throws NullPointerException when
                // adCallback is null.
                Objects.requireNonNull((target as HomeAdManager).adCallback)
                val companion = HomeAdManager.Companion
            }
            46 -> { (target as HomeAdManager).adCallback.onAdImpression() }

            // --- DisconnectAdCountdown ---
            47 -> { (target as DisconnectAdCountdown).adManager.adCallback.onAdClosed() }
            48 -> {
                // The countdown variant of case 45: the same null check, made on the adCallback of
                // its adManager.
                Objects.requireNonNull((target as DisconnectAdCountdown).adManager.adCallback)
                val companion = HomeAdManager.Companion
            }
            49 -> { (target as DisconnectAdCountdown).adManager.adCallback.onAdImpression() }

            // --- ConnectPresenter disconnect ---
            50 -> { (target as ConnectPresenter).updateState(ConnectState.DISCONNECTING) }
            51 -> {
                val service: IFastService? = (target as ConnectPresenter).serviceBinder.service
                // With no bound service the stop call is skipped, but the false state is still
                // broadcast through ProxyEnvironment.
                service?.onStopClicked()
                ProxyEnvironment.instance.broadcastState(false)
            }

            // --- ConnectPresenter attempt state ---
            52 -> { (target as ConnectPresenter).updateState(ConnectState.CONNECTING) }

            // --- DelayedAdRetryRunnable ---
            53 -> {
                val activity: WelcomeActivity = (target as DelayedAdRetryRunnable).owner.activity
                val hotStart = WelcomeActivity.hotStart
                activity.navigateToMain()
            }

            // --- CityClickHandler ---
            54 -> {
                val activity: Activity = (target as ServerActivity.CityClickHandler).activity
                val requestCode = ServerActivity.REQUEST_CODE
                // Result code 2 is set before finish() so that the activity which started this one
                // receives it with its result.
                activity.setResult(2)
                activity.finish()
            }

            // --- ReloadRunnable ---
            55 -> { ServerActivity.finishRefresh((target as ReloadRunnable).task.activity) }

            // --- GuidanceActivity ---
            56 -> {
                val activity: GuidanceActivity = (target as GuidanceActivity.PurchaseListener).activity()
                val initialPage = GuidanceActivity.INITIAL_PAGE
                // Cases 56, 58 and 60 each switch a flag off on the activity returned by the
                // listener: restoring for GuidanceActivity, loading for the other two.
                activity.setRestoring(false)
            }
            // Cases 57, 59 and 61 reach the activity through two owner hops from the restore
            // callback and pass it to that activity class's static onRestored().
            57 -> { GuidanceActivity.onRestored((target as GuideRestoreCallback).owner.owner.activity()) }

            // --- PurchaseActivity ---
            58 -> { (target as PurchaseActivity.PurchaseListener).activity().showLoading(false) }
            59 -> { PurchaseActivity.onRestored((target as PurchaseRestoreCallback).owner.owner.activity()) }

            // --- PromotionActivity ---
            60 -> { (target as PromotionActivity.PurchaseListener).activity().showLoading(false) }
            61 -> { PromotionActivity.onRestored((target as PromotionRestoreCallback).owner.owner.activity()) }

            else -> throw NullPointerException()
        }
    }
}
