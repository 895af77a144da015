/*
 * Drives the home screen's connect and disconnect flow. It turns server picks into connect,
 * smart-connect or disconnect requests, places full-screen ads between them, and turns error codes
 * from connect attempts into dialogs or view actions. Work that must wait for an ad is parked in
 * pendingAction, and ad-closed events come back through EventBus into onConnectADClosed.
 * onRestoreState registers the listeners, binds the background service and starts polling; detach
 * undoes these and parks leftover ads in AdCache. View updates go through withView, and
 * ProxyEnvironment's state and initialized flag steer most branches.
 */
package app.home.callbacks

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.DeadObjectException
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.Toast
import app.account.net.AnnouncementRequest
import app.account.net.ConnectServerLambda
import app.account.net.DeviceInfoReporter
import app.config3.LogStore
import app.account.net.MarqueeFetcher
import app.account.net.ProxyCache
import app.account.net.RequestHeaders
import app.account.net.SmartConnectRequest
import app.account.net.UpgradeChecker
import app.account.signin.AccountStore
import ads.fullscreen.DisconnectAdCountdown
import ads.fullscreen.HomeAdManager
import ads.fullscreen.IncentiveHelper
import ads.fullscreen.LessPremiumDialog
import ads.fullscreen.PremiumTrialToast
import ads.cache.AdCache
import app.analytics.AnalyticsManager
import app.broadcast.BroadcastRegistry
import app.dialog2.BusEvent
import app.config2.ConfigData
import app.config2.ProfileConfig
import app.config2.MainConfig
import app.config3.ProxyEnvironment
import app.dialog.ErrorTipDialog
import app.feedback.AppSettings
import app.service.binder.ServiceCallback
import app.service.binder.VpnServiceConnection
import app.ui.activity.ActivityPresenter
import unnamed.ActionDispatcher
import unnamed.ActionRunnable
import unnamed.AdPlacement
import unnamed.AdRewardTimeUpdater
import unnamed.ConnectOptionAction
import unnamed.ErrorToastTask
import ads.fullscreen.AdDisplayListener
import app.home.callbacks.DeferredLoadRunnable
import unnamed.IpListParser
import app.ui.res.ViewChecks
import com.base.lib.framework.BaseApplication
import com.base.lib.framework.ui.activity.DarkmagicMVPAppCompatActivity
import com.torbelia.proxy.fast.base.APP
import com.torbelia.proxy.fast.connect.HttpLoggerFilter
import com.torbelia.proxy.fast.connect.api.entity.RecommendInfo
import com.torbelia.proxy.fast.home.ui.MainActivity
import com.proxy.core.aidl.IFastService
import com.proxy.core.bg.BaseService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.json.JSONArray
import vpn.fastvpn.freevpn.R
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import kotlin.random.Random

/**
 * The callback must be a DarkmagicMVPAppCompatActivity, since the activity field casts it at
 * construction. Several methods also cast view to MainActivity to read isPremium.
 */
class ConnectPresenter(callback: ServiceScope) : ActivityPresenter<ServiceScope>(callback), ServiceCallback {
    /**
     * Set from isSwitch in onConfigLoaded. runSmartConnect sets it to true when a tunnel is
     * already up and it shows the disconnect ad instead of connecting.
     */
    @JvmField var connectRequested = false
    @JvmField var isSmart = false
    /**
     * Set only by toggleConnection when a restart was asked for while connected; onConfigLoaded
     * clears it on each new pick.
     */
    @JvmField var pendingStop = false
    /**
     * checkNetwork sets both this and autoReconnectArmed when no network is present. onReceive
     * then runs one status refresh when the network returns and disarms autoReconnectArmed.
     */
    @JvmField var networkWasDown = false
    /**
     * Set by connectWhenReady, syncConnectionStatus and showDisconnectAd; each new assignment
     * replaces any action still pending.
     */
    @JvmField var pendingAction: (() -> Unit)? = null
    /**
     * Cleared in onRestoreState; onResumeView retries the banner load while it is true.
     */
    @JvmField var bannerPending = false
    /**
     * Guards startServerPolling so that restore and resume start at most one executor; detach
     * resets it.
     */
    @JvmField var timerStarted = false
    @JvmField val view: ServiceScope = callback
    @JvmField val activity: Activity = callback as DarkmagicMVPAppCompatActivity<*>
    @JvmField val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Bound in onRestoreState and unbound in detach. Its service is null until bound, which
     * refreshStateFromService and addRewardTime check.
     */
    @JvmField val serviceBinder: VpnServiceConnection = VpnServiceConnection(mainHandler, true)
    /**
     * Ad state holder that keeps a reference to this presenter; its adSystemReady flag is set from
     * the pro status on each resume.
     */
    @JvmField val vpnController: HomeAdManager = HomeAdManager(this)
    /**
     * Sent as the JSON array in reportServerList; runSmartConnect empties it first.
     */
    @JvmField var serverNames: ArrayList<String>? = ArrayList()
    @JvmField var autoReconnectArmed = true
    /** The recommendation that came with the last connect result; ResetStateLambda clears its ads. */
    @JvmField var connectServerHandler: RecommendInfo? = null
    /**
     * Created by startServerPolling, then shut down and nulled by detach.
     */
    private var pollingExecutor: ScheduledExecutorService? = null

    /**
     * There are three outcomes. In the background only the service state is re-read and the error
     * is not shown. A premium user sees the error at once. Anyone else gets the error queued
     * behind the connect ad.
     */
    fun connectWhenReady(code: Int, smart: Boolean, serverName: String, message: String?, startNanos: Long) {
        if (!APP.getInstance().isInForeground) {
            refreshStateFromService()
        } else if ((view as MainActivity).isPremium) {
            handleConnectError(code, smart, serverName, message, startNanos)
        } else {
            // The error is handled once the connect ad has been shown
            pendingAction = DelayedConnectLambda(this, code, smart, serverName, message, startNanos)
            syncConnectionStatus(connecting = true)
        }
    }

    /**
     * queueAction stores ActionDispatcher(52) as the pending action. showConnectAd must run on the
     * main looper, so calls from other threads are posted through DeferredLoadRunnable with the
     * same flags.
     */
    fun syncConnectionStatus(queueAction: Boolean = false, connecting: Boolean = false) {
        if (queueAction) {
            pendingAction = ActionDispatcher(52, this)
        }
        val mainLooper = Looper.getMainLooper()
        if (Looper.myLooper() == mainLooper) {
            vpnController.showConnectAd(queueAction, connecting)
        } else {
            Handler(mainLooper).post(DeferredLoadRunnable(this, queueAction, connecting))
        }
    }

    /**
     * Entry point for a chosen server. A premium-type server is refused when disconnected and the
     * user is not premium. If connected and this is not a switch, the pick means disconnect.
     * Otherwise "limit"-type servers go through the reward-time check and the rest connect
     * directly. Both toggle paths pass restart as false.
     */
    fun onConfigLoaded(serverInfo: ConfigData, isSwitch: Boolean, entrance: String) {
        val userService = (view as MainActivity).isPremium
        val type = serverInfo.type
        val state = ProxyEnvironment.isConnected()
        // Checked only while disconnected: a connected non-premium user can still pick a premium
        // server, which then takes the disconnect or switch paths below.
        if (!state && !userService) {
            if (type == "premium") {
                val appContext = BaseApplication.getAppContext()
                val toast = Toast.makeText(appContext, "Invalid", Toast.LENGTH_SHORT)
                toast.show()
                withView(AdPlacement.PREMIUM_REQUIRED)
                return
            }
        }
        connectRequested = isSwitch
        isSmart = serverInfo.isSmart
        pendingStop = false
        // For example, connected with isSwitch false disconnects here. Connected with isSwitch
        // true falls through, and toggleConnection then sees the live tunnel and shows the
        // disconnect ad.
        if (state && !isSwitch) {
            HttpLoggerFilter.logKeyAction("To disconnect cause: $entrance")
            toggleConnection(serverInfo, false)
            return
        }
        val analytics = AnalyticsManager.getInstance()
        analytics.logEvent("fast_click_connect")
        // Pro users, users with no stored connected time, and cases with incentives unavailable go
        // straight to ConnectServerAction with 0.
        if (type == "limit") {
            val host = activity
            val action = ConnectServerAction(this, entrance, serverInfo)
            if (IncentiveHelper.isIncentiveAvailable()) {
                if (AccountStore.getInstance().isPro()) {
                    action.invoke(0)
                } else {
                    val rewardTime = LogStore.getSharedInstance().getConnectedTime().toInt()
                    val rts = LogStore.getSharedInstance().getRts()
                    if (rewardTime <= 0) {
                        action.invoke(0)
                    } else {
                        // Worked case with the default threshold of 900: a stored 1200 is 300
                        // over, so the trial toast shows and the action runs with 1. At 600 with
                        // rts above zero, LessPremiumDialog receives the action instead of it
                        // running here. With rts at zero, the toast shows and the action runs with
                        // 1.
                        val threshold = LogStore.getSharedInstance().getIntProperty("rttt", 900)
                        val timeDiff = rewardTime - threshold
                        if (timeDiff > 0) {
                            IncentiveHelper.splitHms(rewardTime, PremiumTrialToast(host))
                            action.invoke(1)
                        } else if (rts > 0) {
                            IncentiveHelper.splitHms(rewardTime, LessPremiumDialog(host, action))
                        } else {
                            IncentiveHelper.splitHms(rewardTime, PremiumTrialToast(host))
                            action.invoke(1)
                        }
                    }
                }
            } else {
                action.invoke(0)
            }
            return
        }
        // Non-limit servers log the key action and connect or disconnect through toggleConnection.
        val sb = StringBuilder()
        sb.append("To connect isSmart:").append(isSmart)
        sb.append(' ').append(type)
        sb.append(" cause: ").append(entrance)
        HttpLoggerFilter.logKeyAction(sb.toString())
        toggleConnection(serverInfo, false)
    }

    /**
     * Sets the companion connectMode to "smart". When connected, it marks connectRequested and
     * shows the disconnect ad rather than connecting. When disconnected, it shows the
     * smart-connecting state and sends an empty server list, since serverNames was just cleared.
     */
    fun runSmartConnect(entrance: String) {
        isSmart = true
        connectMode = "smart"
        serverNames?.clear()
        if (ProxyEnvironment.isConnected()) {
            connectRequested = true
            showDisconnectAd()
        } else {
            connectRequested = false
            withView(AdPlacement.SMART_CONNECTING)
            HttpLoggerFilter.logKeyAction("To smart connect cause: $entrance")
            val analytics = AnalyticsManager.getInstance()
            analytics.logEvent("fast_click_connect")
            reportServerList()
        }
    }

    /**
     * Premium users skip the ad, and the state broadcast with false happens at once. Others get
     * ActionDispatcher(50) as the pending action. When adSystemReady is true it stops there.
     * Otherwise it hides the spinner, readies the disconnect ad on the main looper, and starts a
     * countdown on Dispatchers.Main using wait_disconnect_ad_time, 5 by default.
     */
    fun showDisconnectAd() {
        withView(AdPlacement.DISCONNECTING)
        if ((view as MainActivity).isPremium) {
            ProxyEnvironment.broadcastState(false)
            return
        }
        pendingAction = ActionDispatcher(50, this)
        val f = vpnController
        if (f.adSystemReady) {
            return
        }
        f.hideAdSpinner()
        val waitTime = MainConfig.getInstance().getInt("wait_disconnect_ad_time", 5)
        val mainLooper = Looper.getMainLooper()
        if (Looper.myLooper() == mainLooper) {
            f.onDisconnectAdReady()
        } else {
            Handler(mainLooper).post(ActionRunnable(8, f))
        }
        f.loadJob = GlobalScope.launch(Dispatchers.Main) { DisconnectAdCountdown(f, waitTime).countdown() }
    }

    /**
     * Releases the broadcasts and EventBus first, then the service binding, then the ad state. Any
     * native or pending ad still held is cached in AdCache under its own key. The executor is shut
     * down and timerStarted reset, so a later restore starts polling again.
     */
    override fun detach() {
        BroadcastRegistry.unregister("com.base.framework.message.event_network_state_changed", FirstBroadcastRef(this))
        BroadcastRegistry.unregister("com.base.framework.message.event_tip_relogin", SecondBroadcastRef(this))
        EventBus.getDefault().unregister(this)
        serviceBinder.disconnect(activity)
        val f = vpnController
        f.reset()
        val firstAd = f.firstNativeAd
        if (firstAd != null) {
            AdCache.instance.cacheAd("elate", firstAd)
        }
        val secondAd = f.secondNativeAd
        if (secondAd != null) {
            AdCache.instance.cacheAd("tibia", secondAd)
        }
        val pendingAd = f.pendingAd
        if (pendingAd != null) {
            AdCache.instance.cacheAd("unlade", pendingAd)
        }
        pollingExecutor?.shutdownNow()
        pollingExecutor = null
        timerStarted = false
        super.detach()
    }

    /**
     * Broadcasts with no action are ignored.
     */
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        if (action == null) return

        val eventTipRelogin = "com.base.framework.message.event_tip_relogin"
        val eventNetworkState = "com.base.framework.message.event_network_state_changed"

        when (action) {
            eventNetworkState -> {
                withView(ViewChecks.NETWORK_CHANGED)
                // Both flags come from checkNetwork finding no network. The first broadcast that
                // sees a live network disarms autoReconnectArmed, so the refresh runs once;
                // networkWasDown is not cleared here.
                if (autoReconnectArmed && networkWasDown) {
                    val appContext = BaseApplication.getAppContext()
                    val connectivityManager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val networkInfo = connectivityManager.activeNetworkInfo
                    val isConnected = networkInfo?.isConnectedOrConnecting == true
                    if (isConnected) {
                        autoReconnectArmed = false
                        refreshStatus(false)
                    }
                }
            }
            eventTipRelogin -> {
                // Only a connected tunnel reacts: the view shows the relogin state and
                // ProxyEnvironment broadcasts with true.
                if (ProxyEnvironment.state == BaseService.State.Connected) {
                    withView(AdPlacement.RELOGIN_REQUIRED)
                    ProxyEnvironment.broadcastState(true)
                }
            }
        }
    }

    /**
     * Setup runs in this order: listeners, service binding, network check, marquee fetch,
     * first-use stamp, device report on Dispatchers.IO, polling, and a fresh banner load.
     */
    override fun onRestoreState(bundle: Bundle?) {
        BroadcastRegistry.register("com.base.framework.message.event_network_state_changed", ThirdBroadcastRef(this))
        BroadcastRegistry.register("com.base.framework.message.event_tip_relogin", FourthBroadcastRef(this))
        EventBus.getDefault().register(this)

        // The delay comes from getAutoDisconnectDelay, and this presenter receives service
        // callbacks through ServiceCallback.
        serviceBinder.connect(activity, getAutoDisconnectDelay(), this)

        checkNetwork()
        RequestHeaders.doAsync(task = MarqueeFetcher(IpListParser(1, this)))

        // Reaching home stamps the first-use time (getFirstUseTime stores it on its first read).
        AppSettings.getInstance().getFirstUseTime()

        GlobalScope.launch(Dispatchers.IO) { DeviceInfoReporter(null).report() }

        startServerPolling()
        bannerPending = false
        loadBannerAd()
    }

    /**
     * Stops the ad countdown and interstitial loading when the screen pauses, and tells the view
     * through the ad manager's presenter reference.
     */
    override fun onPauseView() {
        val f = vpnController
        f.countDownTimer?.cancel()
        f.interstitialLoading = false
        f.presenter.withView(AdPlacement.COUNTDOWN_STOPPED)
    }

    /**
     * Re-evaluates pro status on each resume. For non-pro users, a set debugMode flag is consumed
     * once: it loads the "frowned" ad unless an ad activity is already visible. The ad cache is
     * warmed. Polling restarts if needed, since startServerPolling does nothing once running, and
     * a pending banner is retried.
     */
    override fun onResumeView() {
        val f = vpnController
        f.adSystemReady = AccountStore.getInstance().isPro()
        if (!f.adSystemReady) {
            if (HomeAdManager.debugMode) {
                HomeAdManager.debugMode = false
                if (!APP.getInstance().isAdActivityVisible) {
                    AdCache.instance.load(APP.getAppContext(), "frowned", AdDisplayListener(f), null, true)
                }
            }
            AdCache.instance.warmUp(null)
        }
        startServerPolling()
        if (bannerPending) {
            loadBannerAd()
        }
    }

    /**
     * Returns true while ProxyEnvironment.initialized is set, which onConnectADClosed sets when an
     * ad closes mid-connect. The view then gets ConnectOptionAction(3) with the reason, and
     * handleConnectError stops early.
     */
    fun checkAdDisabled(reason: String?): Boolean {
        if (ProxyEnvironment.initialized.get()) {
            withView(ConnectOptionAction(3, reason))
            return true
        }
        return false
    }

    /**
     * Runs the upgrade check off the main thread and passes manual to UpgradeDialogLambda; both
     * callers in this class pass false.
     */
    fun refreshStatus(manual: Boolean = false) {
        RequestHeaders.doAsync(task = UpgradeChecker(UpgradeDialogLambda(this, manual)))
    }

    /**
     * Shares its preparation with reportServerList. The ad manager is readied, conn_random is
     * reset to 0 and the code map initialized before the request launches on GlobalScope's default
     * dispatcher. The result returns through ConnectResultLambda.
     */
    fun startConnect(serverInfo: ConfigData, restart: Boolean) {
        vpnController.prepareConnect()
        ProfileConfig.getInstance().putInt("conn_random", 0)
        ProxyCache.INSTANCE.initCodeMap()
        GlobalScope.launch { ConnectServerLambda(serverInfo, null, restart, ConnectResultLambda(this@ConnectPresenter)).invoke() }
    }

    /**
     * A null serverNames sends an empty array; the result returns through
     * SmartConnectResultLambda.
     */
    fun reportServerList() {
        vpnController.prepareConnect()
        ProfileConfig.getInstance().putInt("conn_random", 0)
        ProxyCache.INSTANCE.initCodeMap()
        val array = JSONArray()
        serverNames?.forEach { array.put(it) }
        GlobalScope.launch { SmartConnectRequest(array, SmartConnectResultLambda(this@ConnectPresenter)).execute() }
    }

    /**
     * Runs on the main thread, and each code maps to one step. The steps are: a delayed
     * ActionRunnable(9) after 50 ms; starting the VPN service with the connecting state and a
     * logged action a second later; finishing a disconnect; flagging fullscreen ad loading; or
     * showing the ad error.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConnectADClosed(message: BusEvent) {
        val onDisconnected = ActionDispatcher(51, this)
        when (message.code) {
            4097 -> {
                Handler(Looper.getMainLooper()).postDelayed(ActionRunnable(9, this), 50L)
            }
            4098 -> {
                ProxyEnvironment.startVpnService()
                withView(AdPlacement.CONNECTING)
                Handler(Looper.getMainLooper()).postDelayed(ErrorToastTask.LOG_ACTION, 1000L)
            }
            // If a stop is in progress, the disconnect finishes here. If a connect is in progress,
            // setting initialized makes later checkAdDisabled calls return true.
            4099 -> {
                if (ProxyEnvironment.isStopping()) {
                    onDisconnected.invoke()
                } else if (ProxyEnvironment.isConnecting()) {
                    ProxyEnvironment.initialized.set(true)
                }
                withView(AdPlacement.DISCONNECT_AD_CLOSED)
            }
            4100 -> {
                onDisconnected.invoke()
            }
            // Premium users return before anything is flagged.
            4101 -> {
                if ((view as MainActivity).isPremium) {
                    return
                }
                if (ProxyEnvironment.isConnecting()) {
                    ProxyEnvironment.initialized.set(true)
                }
                HomeAdManager.fullscreenAdLoading.set(true)
            }
            4102 -> {
                withView(AdPlacement.AD_ERROR)
            }
        }
    }

    /**
     * Every path past the checkAdDisabled guard ends with CONNECT_FAILED and launchSwitch(true),
     * including 10045 after it has started a smart connect. Unlisted codes get the no-network
     * dialog tagged with -1.
     */
    fun handleConnectError(code: Int, smart: Boolean, serverName: String, message: String?, startNanos: Long) {
        if (checkAdDisabled(null)) {
            return
        }
        // System.nanoTime is monotonic, so a start taken 2,500,000,000 ns ago reports 2500 ms.
        val elapsedMillis = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos)
        ProxyCache.INSTANCE.launchUsage("", elapsedMillis, true)
        when (code) {
            400, 500 -> {
                val titleString = activity.getString(R.string.connection_failed)
                val messageString = activity.getString(R.string.connect_server_fail, activity.getString(R.string.home_email))
                showErrorDialog(titleString, messageString, true, "$serverName($code)")
            }
            502, 504 -> {
                val titleString = activity.getString(R.string.server_full)
                val messageString = activity.getString(R.string.server_busy_later)
                showErrorDialog(titleString, messageString, true, "$serverName($code)")
            }
            10004 -> {
                // Client too old: offer an upgrade
                val host = activity
                // The dialog is shown only while the activity is neither finishing nor destroyed,
                // the same guard as in showErrorDialog.
                if (!host.isFinishing && !host.isDestroyed) {
                    val titleString = host.getString(R.string.connection_failed)
                    val messageString = host.getString(R.string.client_version_low)
                    val confirmText = host.getString(R.string.upgrade)
                    val cancelText = host.getString(R.string.cancel)
                    val dialog = ErrorTipDialog(host, R.style.MyDialog)
                    dialog.title = titleString
                    dialog.titleColor = R.color.error_tip_title
                    dialog.iconRes = 0
                    dialog.message = messageString
                    dialog.messageGravity = Gravity.CENTER_HORIZONTAL
                    dialog.showConfirm = true
                    dialog.showCancel = true
                    dialog.confirmText = confirmText
                    dialog.confirmColor = R.color.app_theme
                    dialog.cancelText = cancelText
                    dialog.cancelColor = R.color.account_text
                    dialog.showClose = false
                    dialog.cancelOnTouchOutside = false
                    dialog.listener = ReloadDialogCallback(this)
                    dialog.show()
                }
            }
            10030 -> {
                // Connection limit reached: offer a password reset
                val titleString = activity.getString(R.string.connect_limit_title)
                val messageFormat = activity.getString(R.string.connect_limit_detail)
                // The message fills the format's placeholder; a null message shows "some".
                val messageString = String.format(messageFormat, message ?: "some")
                val confirmText = activity.getString(R.string.i_know)
                val cancelText = activity.getString(R.string.reset_pwd)
                val dialog = ErrorTipDialog(activity, R.style.MyDialog)
                dialog.title = titleString
                dialog.titleColor = R.color.error_tip_title
                dialog.iconRes = 0
                dialog.message = messageString
                dialog.messageGravity = Gravity.CENTER_HORIZONTAL
                dialog.showConfirm = true
                dialog.showCancel = true
                dialog.confirmText = confirmText
                dialog.confirmColor = R.color.app_theme
                dialog.cancelText = cancelText
                dialog.cancelColor = R.color.account_text
                dialog.showClose = false
                dialog.cancelOnTouchOutside = true
                dialog.listener = ResetPasswordCallback(this)
                dialog.show()
            }
            10040, 404 -> {
                val titleString = activity.getString(R.string.server_full)
                // Smart attempts suggest trying later; manual picks suggest another server.
                val messageString = if (smart) {
                    activity.getString(R.string.server_busy_later)
                } else {
                    activity.getString(R.string.server_busy_another)
                }
                showErrorDialog(titleString, messageString, true, "$serverName($code)")
            }
            10045 -> {
                runSmartConnect("this city-server was closed")
            }
            10070, 403 -> {
                withView(AdPlacement.CONNECT_FORBIDDEN)
            }
            10042 -> {
                // Turns the incentive_enable config flag off before showing the device-limit
                // state.
                MainConfig.getInstance().putBoolean("incentive_enable", false)
                withView(AdPlacement.DEVICE_LIMIT)
            }
            10043 -> {
                // A null message shows nothing for this code beyond the final failed state.
                if (message != null) {
                    withView(ConnectOptionAction(2, message))
                }
            }
            else -> {
                val titleString = activity.getString(R.string.connection_failed)
                val messageString = activity.getString(R.string.no_network_tip)
                showErrorDialog(titleString, messageString, false, "$serverName(-1)")
            }
        }
        withView(AdPlacement.CONNECT_FAILED)
        ProxyCache.INSTANCE.launchSwitch(true)
    }

    /**
     * restart only matters when connected, where it sets pendingStop before the disconnect ad.
     */
    fun toggleConnection(serverInfo: ConfigData, restart: Boolean) {
        if (ProxyEnvironment.isConnected()) {
            val analytics = AnalyticsManager.getInstance()
            analytics.logEvent("fast_click_disconnect")
            if (restart) {
                pendingStop = true
            }
            showDisconnectAd()
        } else {
            withView(AdPlacement.CONNECT_STARTED)
            startConnect(serverInfo, restart)
        }
    }

    /**
     * With no active network, it arms the auto-reconnect flags and skips both requests. onReceive
     * later runs only the upgrade check when the network returns.
     */
    fun checkNetwork() {
        val appContext = BaseApplication.getAppContext()
        val connectivityManager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting) {
            networkWasDown = true
            autoReconnectArmed = true
            return
        }
        refreshStatus(false)
        RequestHeaders.doAsync(task = AnnouncementRequest(AnnouncementDialogLambda(this)))
    }

    /**
     * Reads auto_disconnect as "min-max" minutes and returns milliseconds. A missing dash, more
     * than two parts, a non-number, or a bound of zero or below gives 0.
     */
    fun getAutoDisconnectDelay(): Long {
        val mainInstance = MainConfig.getInstance()
        val autoDisconnect = mainInstance.getString("auto_disconnect", "")
        if (autoDisconnect == null) return 0L
        if (!autoDisconnect.contains("-")) return 0L
        val parts = autoDisconnect.split("-")
        if (parts.size != 2) return 0L

        // "min-max" in minutes; a random delay inside the range, in milliseconds
        return try {
            val minValue = Integer.parseInt(parts[0])
            val maxValue = Integer.parseInt(parts[1])
            if (minValue > 0 && maxValue > 0) {
                // Example "10-20": the range is 10 and nextInt gives 0 to 9, so 10 to 19 minutes,
                // or 600,000 to 1,140,000 ms. "15-15" gives exactly 900,000 ms.
                val randomSeconds = if (minValue == maxValue) {
                    (minValue * 60).toLong()
                } else {
                    val range = Math.abs(maxValue - minValue)
                    val randomValue = java.util.Random().nextInt(range)
                    ((randomValue + minValue) * 60).toLong()
                }
                randomSeconds * 1000L
            } else {
                0L
            }
        } catch (exception: Exception) {
            0L
        }
    }

    /**
     * Only an explicit false from the view counts; null or true give false.
     */
    fun checkDisconnected(): Boolean {
        return (withView(ViewChecks.IS_CONNECTED) as Boolean?) == false
    }

    /**
     * The load result goes to InterstitialFailureListener.
     */
    fun loadBannerAd() {
        AdCache.instance.load(APP.getAppContext(), "main_banner", InterstitialFailureListener(this))
    }

    /**
     * Runs only for a user with a non-empty email. LiveChatLoader runs at once and then every five
     * minutes on one background thread.
     */
    fun startServerPolling() {
        if (timerStarted) return
        if (AccountStore.getInstance().userEmail.isEmpty()) return

        val executor = Executors.newSingleThreadScheduledExecutor()
        pollingExecutor = executor
        executor.scheduleAtFixedRate(LiveChatLoader(this), 0L, 5L, TimeUnit.MINUTES)
        timerStarted = true
    }

    /**
     * A positive argument is used as is. Zero or below picks a reward from video_ad_reward_range
     * and counts the use in "rwt". The reward is added to the stored connected time and shown in
     * the view. The service is told when incentiveFlag is set and a service is bound.
     */
    fun addRewardTime(seconds: Int) {
        var reward = seconds
        if (reward <= 0) {
            val prefs = LogStore.getSharedInstance()
            prefs.setIntProperty("rwt", prefs.getIntProperty("rwt", 0) + 1)
            prefs.save()

            val videoAdRewardRange = MainConfig.getInstance().getString("video_ad_reward_range", null)
            reward = if (videoAdRewardRange != null) {
                try {
                    if (videoAdRewardRange.contains("-")) {
                        val parts = videoAdRewardRange.split("-")
                        val minSeconds = Integer.parseInt(parts[0])
                        val maxSeconds = Integer.parseInt(parts[1])
                        // Random whole number of five-minute steps in the range
                        val stepped = Random.nextInt(minSeconds / 60 / 5, maxSeconds / 60 / 5 + 1) * 5 * 60
                        if (stepped == 0) Random.nextInt(minSeconds, maxSeconds) else stepped
                    } else {
                        Integer.parseInt(videoAdRewardRange)
                    }
                } catch (e: Exception) {
                    600
                }
            } else {
                600
            }
        }

        val total = LogStore.getSharedInstance().getConnectedTime() + reward
        LogStore.getSharedInstance().setConnectedTime(total)
        withView(AdRewardTimeUpdater(1, reward))

        if (IncentiveHelper.incentiveFlag) {
            serviceBinder.service?.onUseRewardTime(true)
        }
    }

    /**
     * centered picks horizontal centering, otherwise start alignment. serverTag, such as
     * "name(502)", goes to FeedbackDialogCallback along with the host activity.
     */
    fun showErrorDialog(title: String, message: String, centered: Boolean, serverTag: String) {
        val host = activity
        if (!host.isFinishing && !host.isDestroyed) {
            val gravity = if (centered) Gravity.CENTER_HORIZONTAL else Gravity.START
            val confirmText = host.getString(R.string.reconnect)
            val cancelText = host.getString(R.string.cancel)

            val dialog = ErrorTipDialog(host, R.style.MyDialog)
            dialog.title = title
            dialog.titleColor = R.color.black_dark
            dialog.iconRes = 0
            dialog.message = message
            dialog.messageGravity = gravity
            dialog.showConfirm = true
            dialog.showCancel = true
            dialog.confirmText = confirmText
            dialog.confirmColor = R.color.app_theme
            dialog.cancelText = cancelText
            dialog.cancelColor = R.color.account_text
            dialog.showClose = false
            dialog.cancelOnTouchOutside = true
            dialog.listener = FeedbackDialogCallback(this, host, serverTag)
            dialog.show()
        }
    }

    /**
     * The service reports its state as an ordinal into BaseService.State. A DeadObjectException
     * from a service process that has died reads as Idle. The view is told before
     * ProxyEnvironment.state is updated.
     */
    fun syncServiceState(service: IFastService) {
        val state = try {
            BaseService.State.values()[service.state]
        } catch (e: DeadObjectException) {
            BaseService.State.Idle
        }
        withView(ConnectOptionAction(5, state))
        ProxyEnvironment.state = state
    }

    /**
     * Does nothing until the binder has a service.
     */
    fun refreshStateFromService() {
        val service = serviceBinder.service
        if (service != null) {
            syncServiceState(service)
        }
    }

    /** Runs a view action on MainActivity on the UI thread and returns its answer. */
    fun withView(action: (ServiceScope) -> Any?): Any? = runOnUiThreadAndWait { action(it as ServiceScope) }

    /**
     * Behaves exactly like withView.
     */
    fun updateState(action: (ServiceScope) -> Any?): Any? = withView(action)

    companion object {
        // Set to "smart" by runSmartConnect; nothing in this class resets it.
        @JvmField
        var connectMode: String = ""
    }

}
