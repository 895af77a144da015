package com.torbelia.proxy.fast.home.ui

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.account.signin.AccountStore
import app.ads.base.BannerAd
import app.config2.ConfigData
import app.config2.MainConfig
import app.config2.ProfileConfig
import app.config.ServerConfig
import app.config3.LogStore
import app.config3.ProxyEnvironment
import app.home.callbacks.ConnectButtonClickListener
import app.home.callbacks.ConnectButtonFallbackAction
import app.home.callbacks.ConnectPresenter
import app.home.callbacks.FormatTimeLambda
import app.home.callbacks.HideViewClickListener
import app.home.callbacks.MainConnectAction
import app.home.callbacks.MainHideClickListener
import app.home.callbacks.MainPanelClickListener
import app.home.callbacks.ServiceScope
import app.home.callbacks.StartCountdownAction
import app.home.callbacks.UpgradeClickListener
import app.ui.anim.ViewStack
import com.base.lib.framework.ui.activity.DarkmagicMVPAppCompatActivity
import com.bumptech.glide.Glide
import com.proxy.core.bg.BaseService
import com.torbelia.proxy.fast.home.view.NewConnectButton
import com.torbelia.proxy.fast.home.view.SettingsPanel
import com.torbelia.proxy.fast.location.ui.ServerActivity
import com.torbelia.proxy.fast.purchase.ui.PaymentStatusActivity
import com.torbelia.proxy.fast.purchase.ui.PurchaseActivity
import com.torbelia.proxy.fast.slide.PromotionActivity
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject
import unnamed.MainMenuAction
import vpn.fastvpn.freevpn.R

/**
 * The home screen the welcome screen opens: the big connect button, the chosen server, the
 * settings panel and the reward-time views. ConnectPresenter drives the connection; it reaches
 * this screen through the view actions it posts (see unnamed/ConnectOptionAction).
 */
class MainActivity : DarkmagicMVPAppCompatActivity<ConnectPresenter>(), ServiceScope, View.OnClickListener {

    /** The account is premium (checked again on every resume). */
    @JvmField
    var isPremium = false

    /** The server the connect button uses; the smart location until the user picks one. */
    lateinit var selectedServer: ConfigData

    /** Views shown over the home screen, hidden again one by one by back and close. */
    @JvmField
    val viewStack = ViewStack()

    /** The reward native ad view, inflated from stub_reward_native on first use. */
    @JvmField
    var contentView: View? = null

    /** The video ad loading overlay. */
    lateinit var overlayView: View

    /** The protocol choice panel. */
    lateinit var protocolAdView: View

    @JvmField
    var countDownTimer: CountDownTimer? = null

    /** The reward finished view, inflated from stub_ad_finished on first use. */
    @JvmField
    var disconnectDialogView: View? = null

    /** True while a VPN start waits for the system permission dialog or a purchase check. */
    @JvmField
    val pendingVpnAction = AtomicBoolean(false)

    /** The screen is paused: ads coming in now are kept for later. */
    val pauseState: Boolean
        get() = paused

    private val viewCache = HashMap<Int, View>()
    private lateinit var connectButton: NewConnectButton
    private lateinit var settingsPanel: SettingsPanel
    private var pendingConnect: (() -> Unit)? = null
    private var shownState: BaseService.State = BaseService.State.Idle

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun createPresenter(): ConnectPresenter = ConnectPresenter(this)

    /** Binds the views as soon as the layout is set, before the presenter restores its state. */
    override fun onContentChanged() {
        super.onContentChanged()
        connectButton = findViewById(R.id.btn_connect)
        settingsPanel = findViewById(R.id.settings_panel)
        overlayView = findViewById(R.id.layout_ad_loading)
        protocolAdView = findViewById(R.id.layout_protocol)
        selectedServer = smartServer()

        connectButton.setOnClickListener(this)
        settingsPanel.setOnClickListener(this)
        for (id in MENU_IDS) findViewById<View>(id).setOnClickListener(this)
        findViewById<View>(R.id.img_menu).setOnClickListener(this)
        findViewById<View>(R.id.layout_server).setOnClickListener(this)
        findViewById<View>(R.id.img_premium).setOnClickListener(this)
        findViewById<View>(R.id.tv_protocol).setOnClickListener(this)
        findViewById<View>(R.id.img_loading_close).setOnClickListener(HideViewClickListener(this))
        findViewById<View>(R.id.img_protocol_close).setOnClickListener(MainHideClickListener(this))
        for ((id, mode) in PROTOCOLS) {
            findViewById<View>(id).setOnClickListener(ConnectButtonClickListener(this, mode))
        }
        val upgradeClick = UpgradeClickListener(this)
        findViewById<View>(R.id.upgrade_close).setOnClickListener(upgradeClick)
        findViewById<View>(R.id.btn_upgrade).setOnClickListener(upgradeClick)
        findViewById<View>(R.id.view_chat_remind).setOnClickListener(MainPanelClickListener(this))
        showServer()
        selectProtocol(ProfileConfig.getInstance().getProxyMode(), true)
        onServiceState(ProxyEnvironment.state)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent(intent)
        showPromotion()
    }

    /**
     * A served sale (promotionJson: its length in ms) opens the promotion screen for an account
     * that is not premium while the sale runs, counted from the first time it is shown.
     */
    private fun showPromotion() {
        val length = promotionJson?.trim()?.toLongOrNull() ?: return
        if (AccountStore.getInstance().isPro()) return
        val config = MainConfig.getInstance()
        val firstShown = config.getLong(config.lastShowPromotionKey, 0).takeIf { it > 0 } ?: System.currentTimeMillis()
        if (length - (System.currentTimeMillis() - firstShown) < 1000) return
        config.putLong(config.lastShowPromotionKey, firstShown)
        startActivity(Intent(this, PromotionActivity::class.java).putExtra("extra", length))
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) handleIntent(intent)
    }

    /**
     * The notification's "get more time" button (app/config3/RewardAdIntentFactory) opens this
     * screen with ACTION_LOAD_AD: the reward ad is offered.
     */
    private fun handleIntent(intent: Intent) {
        // The welcome screen hands over its start type: the account tip (an expired status) is
        // shown here, as its broadcast does once the welcome screen is gone.
        if (intent.hasExtra("key_type")) {
            intent.removeExtra("key_type")
            PaymentStatusActivity.showExpiredStatusIfNeeded(this)
        }
        if (intent.action == ACTION_LOAD_AD) {
            intent.action = null
            showAd()
        }
    }

    public override fun onResume() {
        super.onResume()
        isPremium = AccountStore.getInstance().isPro()
        findViewById<View>(R.id.img_premium).isSelected = isPremium
        showPremiumCountdown()
        presenter?.refreshStateFromService()
        onServiceState(ProxyEnvironment.state)
    }

    override fun onDestroy() {
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (settingsPanel.hideIfShown()) return
        if (viewStack.hideTopVisible()) return
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        when (val id = v?.id) {
            R.id.btn_connect -> connectVpn(isPremium, "big-connect-button")
            R.id.layout_server -> openServerList(false)
            R.id.img_menu -> settingsPanel.animateVisibility(true, null)
            R.id.img_premium -> startActivity(Intent(this, PurchaseActivity::class.java))
            R.id.tv_protocol -> {
                protocolAdView.visibility = View.VISIBLE
                viewStack.views.push(protocolAdView)
            }
            R.id.reward_dialog_get_more -> {
                disconnectDialogView?.visibility = View.GONE
                showAd()
            }
            R.id.reward_dialog_close -> disconnectDialogView?.visibility = View.GONE
            else -> {
                val index = MENU_IDS.indexOf(id ?: View.NO_ID)
                if (index >= 0) {
                    // the panel closes first, then the menu entry opens its screen
                    val action = MainMenuAction(index, this)
                    if (!settingsPanel.hideIfShown { action.invoke() }) action.invoke()
                }
            }
        }
    }

    fun findCachedView(id: Int): View =
        viewCache[id] ?: findViewById<View>(id).also { viewCache[id] = it }

    /** Marks mode as the chosen protocol; with refresh the protocol label shows it too. */
    fun selectProtocol(mode: String, refresh: Boolean) {
        for ((id, m) in PROTOCOLS) findViewById<View>(id).isSelected = m == mode
        if (refresh) {
            val index = PROTOCOLS.indexOfFirst { it.second == mode }
            findViewById<TextView>(R.id.tv_protocol).text =
                getString(PROTOCOL_NAMES[if (index < 0) 0 else index])
        }
    }

    /**
     * The connect button: a disconnected smart location runs the smart connect, anything else
     * connects to (or, when connected, disconnects from) the selected server. The system VPN
     * permission is asked for first when it is missing.
     */
    fun connectVpn(premium: Boolean, from: String) {
        if (pendingVpnAction.get()) return
        val action: (Any?) -> Any =
            if (!ProxyEnvironment.isConnected() && selectedServer.isSmart) ConnectButtonFallbackAction(from)
            else MainConnectAction(this, from)
        if (!ProxyEnvironment.isConnected() && !premium && !selectedServer.isSmart && selectedServer.type == "premium") {
            startActivity(Intent(this, PurchaseActivity::class.java))
            return
        }
        val prepare = if (ProxyEnvironment.isConnected()) null else android.net.VpnService.prepare(this)
        if (prepare != null) {
            pendingVpnAction.set(true)
            pendingConnect = { performAction(action) }
            startActivityForResult(prepare, REQUEST_VPN)
            return
        }
        performAction(action)
    }

    /** Shows or hides the "video ad loading" overlay. */
    fun showAdDialog(show: Boolean) {
        if (show) {
            overlayView.visibility = View.VISIBLE
            viewStack.views.push(overlayView)
        } else {
            overlayView.visibility = View.GONE
        }
    }

    /** Shows the stored reward time left, as hh:mm:ss; hidden when there is none. */
    fun showPremiumCountdown() {
        val seconds = LogStore.getSharedInstance().getConnectedTime()
        val view = findViewById<View>(R.id.tv_time_length)
        if (seconds <= 0 || isPremium) {
            view.visibility = View.GONE
            return
        }
        view.visibility = View.VISIBLE
        val s = seconds.toInt()
        FormatTimeLambda(this).invoke(s / 3600, s % 3600 / 60, s % 60)
    }

    fun runAction(action: (MainActivity) -> Unit) = action(this)

    /** Starts the reward video: the loading countdown runs while the ad loads. */
    @JvmOverloads
    fun showAd(countdownSeconds: Int = 0) {
        performAction(StartCountdownAction(countdownSeconds))
    }

    /** Runs an action on the presenter, if it is still there. */
    fun performAction(action: (Any?) -> Any) {
        presenter?.let { action(it) }
    }

    /** Opens the server list; speedTest starts its speed test at once. */
    fun openServerList(speedTest: Boolean) {
        val intent = Intent(this, ServerActivity::class.java)
        intent.putExtra("do_speed", speedTest)
        intent.putExtra("logic_ing", ProxyEnvironment.isConnecting() || ProxyEnvironment.isStopping())
        startActivityForResult(intent, REQUEST_SERVER)
    }

    /** Shows the no-network hint when there is no network and reports whether it is shown. */
    fun checkNetworkUnavailable(): Boolean {
        val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = cm.activeNetworkInfo
        val unavailable = info == null || !info.isConnectedOrConnecting
        findViewById<View>(R.id.tv_network_tip).visibility = if (unavailable) View.VISIBLE else View.GONE
        return unavailable
    }

    /** Shows a connection state on the button and the state text. */
    fun onServiceState(state: BaseService.State) {
        val previous = shownState
        shownState = state
        connectButton.setState(state)
        findViewById<TextView>(R.id.tv_state).setText(
            when (state) {
                BaseService.State.Connecting -> R.string.state_connecting
                BaseService.State.Connected -> R.string.state_connected
                BaseService.State.Stopping -> R.string.state_stopping
                else -> R.string.state_idle
            }
        )
        if (state == BaseService.State.Stopped && (previous == BaseService.State.Stopping || previous == BaseService.State.Connected)) {
            showResult(false)
        }
    }

    /** The result screen after a connect (true) or a disconnect (false). */
    fun showResult(connected: Boolean) {
        if (isFinishing || isDestroyed) return
        val intent = Intent(this, ResultActivity::class.java)
        intent.putExtra("key_result_type", connected)
        startActivity(intent)
    }

    /** The smart connect picked a server: its city is shown as the current location. */
    fun showChosenServer(cityName: String?, countryCode: String?) {
        findViewById<TextView>(R.id.tv_server).text = cityName ?: getString(R.string.smart_location)
        if (!countryCode.isNullOrEmpty()) {
            findViewById<ImageView>(R.id.img_flag).setImageResource(ServerConfig.instance.flagResource(countryCode))
        }
    }

    /** Puts a loaded banner ad into the banner slot at the bottom of the home screen. */
    fun showBanner(ad: BannerAd) {
        val container = findViewById<FrameLayout>(R.id.layout_banner)
        container.removeAllViews()
        ad.showIn(container)
        container.visibility = View.VISIBLE
    }

    /**
     * Shows the server's marquee notice scrolling under the top bar. The notice is the marquee
     * result object; its "content" text is shown, and an empty or missing text hides the bar.
     */
    fun showMarquee(json: String) {
        val text = try {
            JSONObject(json).optString("content")
        } catch (e: Exception) {
            ""
        }
        val view = findViewById<TextView>(R.id.tv_marquee)
        view.text = text
        view.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
        view.isSelected = true
    }

    fun toast(message: CharSequence) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    private fun smartServer() = ConfigData().apply {
        isSmart = true
        type = "free"
        value = getString(R.string.smart_location)
    }

    private fun showServer() {
        val server = selectedServer
        findViewById<TextView>(R.id.tv_server).text = server.value ?: getString(R.string.smart_location)
        val flag = findViewById<ImageView>(R.id.img_flag)
        val url = specialFlag
        when {
            server.isSmart -> flag.setImageResource(R.mipmap.ic_smart_location)
            !url.isNullOrEmpty() -> Glide.with(this).load(url).into(flag)
            else -> flag.setImageResource(ServerConfig.instance.flagResource(server.remark ?: ""))
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_VPN -> {
                pendingVpnAction.set(false)
                val action = pendingConnect
                pendingConnect = null
                if (resultCode == Activity.RESULT_OK) action?.invoke()
            }
            // 2: a "limit" city and "watch" in the server list's watch dialog: the reward video
            // starts (the reward is stored as reward time; the result carries no city)
            REQUEST_SERVER -> if (resultCode == 2) showAd() else if (resultCode == 1 && data != null) {
                // the server list returns the chosen city with its extras
                val smart = data.getBooleanExtra("key_select_smart", false)
                specialFlag = data.getStringExtra("key_special_flag")
                selectedServer = if (smart) smartServer() else ConfigData().apply {
                    key = data.getStringExtra("key_location_id")
                    label = data.getStringExtra("key_action_name")
                    value = data.getStringExtra("key_server")
                    remark = data.getStringExtra("key_country_code")
                    type = data.getStringExtra("key_server_tag") ?: ""
                    enabled = data.getBooleanExtra("key_city_special", false)
                }
                showServer()
                // connected: switch to the new city, or only disconnect with key_choose_not_connect
                val connected = ProxyEnvironment.isConnected()
                val switch = connected && !data.getBooleanExtra("key_choose_not_connect", false)
                if (smart && (switch || !connected)) presenter?.runSmartConnect("server-list")
                else presenter?.onConfigLoaded(selectedServer, switch, "server-list")
            }
            REQUEST_PROTOCOL -> selectProtocol(ProfileConfig.getInstance().getProxyMode(), true)
        }
    }

    companion object {
        /** Flag image URL of the chosen server (set by the server list), read by ResultActivity. */
        @JvmField
        var specialFlag: String? = null

        /** The promotion settings from the server config. */
        @JvmField
        var promotionJson: String? = null

        /** The action of RewardAdIntentFactory's intent. */
        const val ACTION_LOAD_AD = "fast.free.unblock.proxy.vpn.LOAD_AD"

        const val REQUEST_VPN = 1
        const val REQUEST_SERVER = 2
        /** ProtocolActivity is started with request code 3 (MainMenuAction). */
        const val REQUEST_PROTOCOL = 3

        /** Settings panel entries, in MainMenuAction id order. */
        private val MENU_IDS = intArrayOf(
            R.id.menu_app_lock, R.id.menu_account, R.id.menu_protocol,
            R.id.menu_speed_test, R.id.menu_language, R.id.menu_about
        )

        private val PROTOCOLS = listOf(
            R.id.protocol_auto to "mode_auto", R.id.protocol_a to "A", R.id.protocol_b to "B",
            R.id.protocol_c to "C", R.id.protocol_d to "D"
        )
        private val PROTOCOL_NAMES = intArrayOf(
            R.string.home_protocol_auto, R.string.home_protocol_a, R.string.home_protocol_b,
            R.string.home_protocol_c, R.string.home_protocol_d
        )
    }
}
