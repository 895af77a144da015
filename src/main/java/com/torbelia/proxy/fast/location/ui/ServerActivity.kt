/*
 * Shows the server locations as an expandable country and city list and lets the user pick one,
 * reorder the list, and run or restore speed tests. The presenter owns the country list, the
 * comparators and the speed values, while this activity regroups that list, applies saved speeds
 * and toggles the loading, network and notice panels. A speed pass starts in startSpeedTest, ends
 * in refreshList, and finishRefresh then reveals the sort icon and expands the country named by
 * the location extra. Pro status is read at construction and re-read in onResume, and every change
 * is pushed to the presenter through setProMode.
 */
package com.torbelia.proxy.fast.location.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.base.lib.framework.BaseApplication
import com.base.lib.framework.ui.activity.DarkmagicMVPAppCompatActivity
import com.torbelia.proxy.fast.location.item.CityItem
import com.torbelia.proxy.fast.location.item.ContinentMode
import com.torbelia.proxy.fast.location.item.CountryItem
import com.torbelia.proxy.fast.location.view.treerecyclerview.ItemListWrapper
import com.torbelia.proxy.fast.location.view.treerecyclerview.ViewHolder
import com.torbelia.proxy.fast.location.view.treerecyclerview.WrapRecyclerView
import com.torbelia.proxy.fast.location.view.treerecyclerview.adpater.TreeRecyclerType
import com.torbelia.proxy.fast.purchase.ui.PurchaseActivity

import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger

import kotlin.jvm.internal.Ref

import unnamed.ActionDispatcher

import app.dialog2.ActiveDialog
import app.account.signin.AccountStore
import ads.cache.AdCache
import app.config2.MainConfig
import ads.fullscreen.HomeAdManager
import app.feedback.AppSettings
import app.location.smart.ActionDismissListener
import app.location.smart.ConnectResultLambda
import app.location.smart.ConnectingLambda
import app.location.smart.CountryIndexLambda
import app.location.smart.DismissClickListener
import app.location.smart.HideNoticeClickListener
import app.location.smart.KnowClickListener
import app.location.smart.PurchaseDismissClickListener
import app.location.smart.RatioSetterLambda
import app.location.smart.RefreshRunnable
import app.location.smart.ResetSpeedLambda
import app.location.smart.RetryClickListener
import app.location.smart.ServerAdapterCallback
import app.location.smart.ServerListCallback
import app.location.smart.ServerPresenter
import app.location.smart.ServerSelectLambda
import app.location.smart.ServerView
import app.location.smart.SpeedResultLambda
import ui.adapter.list.SectionListAdapter
import app.utils.DisplayUtils
import app.config3.LogStore
import app.config3.ProxyEnvironment

import vpn.fastvpn.freevpn.R

class ServerActivity : DarkmagicMVPAppCompatActivity<ServerPresenter>(), ServerView, View.OnClickListener {

    /**
     * Re-entry guard for setSortMode; only that method's no-change branch clears it here.
     */
    @JvmField
    var busy = false
    /**
     * Set from the do_speed intent extra in onCreate.
     */
    @JvmField
    var doSpeed = false
    /**
     * From the logic_ing extra; when false, onBackPressed sets HomeAdManager.debugMode.
     */
    private var logicRunning = false
    /**
     * Set on the first expandLocationCountry call, so the location extra is acted on at most once,
     * even when that call cannot expand anything.
     */
    private var locationHandled = false
    /**
     * The no-server panel (layout_no_server), looked up and shown by ServerScreenUpdater.
     */
    @JvmField
    var errorView: View? = null
    /**
     * Disconnect-to-refresh notice inflated from stub_speed_ad on the first speed click made while
     * the proxy is connected; later clicks only show it again.
     */
    @JvmField
    var speedAdView: View? = null
    /**
     * The switch-server notice inflated from stub_switch_ad (ServerSelectLambda).
     */
    @JvmField
    var extraView: View? = null
    /**
     * Inflated lazily by isOffline, so it stays null until the first connectivity check.
     */
    @JvmField
    var networkView: View? = null
    /**
     * Blocks a second non-forced startSpeedTest; refreshList sets it too, so restored speeds also
     * count as a started test.
     */
    private var speedStarted = false
    /**
     * Captured when the activity is constructed; onResume compares it with the live value and
     * pushes any change to the presenter.
     */
    @JvmField
    var proMode = AccountStore.getInstance().isProMode
    /**
     * Main-looper handler whose pending callbacks and messages are all dropped in onDestroy.
     */
    @JvmField
    val handler = Handler(Looper.getMainLooper())
    /**
     * true selects the presenter's tracker ordering (view_top), false its speedComparator
     * (view_bottom).
     */
    private var sortMode = true
    /**
     * Counts speed results; every fifth one redraws the list (ServerScreenUpdater).
     */
    @JvmField
    val pendingCount = AtomicInteger(0)

    // 激励解锁：开关打开，且未配置天数或首次使用已超过配置天数
    private val adUnlockEnabled: Boolean = run {
        // Worked example: with inc_mode_num 2 and a first use 1.5 days ago, end / 86400000 is 1,
        // so day is 2 and 2 > 2 is false, which keeps unlock off; with inc_mode_num 1 it would be
        // on.
        val cfg = MainConfig.getInstance()
        var res = cfg.getBoolean("incentive_enable", false)
        if (res) {
            val num = cfg.getInt("inc_mode_num", -1)
            var expired = true
            // Zero, negative or missing values skip the day check, and expired stays true.
            if (num != 0 && num > 0) {
                val tm = AppSettings.getInstance().firstUseTime
                val end = (System.currentTimeMillis() - tm)
                val day = (end / 86400000 + 1L).toInt()
                expired = day > num
            }
            res = res && expired
        }
        res
    }

    override fun createPresenter() = ServerPresenter(this)
    override fun getLayoutId() = R.layout.activity_choose

    /**
     * Tree adapter in SHOW_EXPAND mode; onCreate attaches it to rvContent and routes item clicks
     * to ServerAdapterCallback.
     */
    @JvmField
    val adapter = ItemListWrapper(TreeRecyclerType.SHOW_EXPAND, this)

    val cityClickHandler = CityClickHandler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The status bar is tinted light, with the true flag passed to the activity delegate
        // alongside that color.
        getActivityDelegate().setStatusBarColor(Color.parseColor("#F9F9F9"), true)
        doSpeed = intent.getBooleanExtra("do_speed", false)
        logicRunning = intent.getBooleanExtra("logic_ing", false)
        busy = false
        findViewById<ImageView>(R.id.title_bar_bg).setBackgroundColor(DisplayUtils.getColorCompat(this, R.color.gray_title_bar))
        findViewById<TextView>(R.id.tv_bar_title).text = getString(R.string.choose_location)
        findViewById<View>(R.id.view_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.title_bar_bg).setOnClickListener(this)
        findViewById<WrapRecyclerView>(R.id.rvContent).layoutManager = LinearLayoutManager(this)
        findViewById<WrapRecyclerView>(R.id.rvContent).apply {
            itemAnimator = DefaultItemAnimator()
        }
        findViewById<WrapRecyclerView>(R.id.rvContent).adapter = adapter
        adapter.setOnItemClickListener(ServerAdapterCallback(this))
        // The speed and sort buttons start disabled and the sort icon hidden; finishRefresh is
        // what reveals the sort icon once speeds are on screen.
        setSpeedButtonsEnabled(false)
        findViewById<ImageView>(R.id.img_click_sort).visibility = View.GONE
        findViewById<ImageView>(R.id.img_click_speed).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_click_sort).setOnClickListener(this)
        findViewById<View>(R.id.view_top).setOnClickListener(this)
        findViewById<View>(R.id.view_bottom).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_testing_stop).setOnClickListener(this)
        // The loading overlay stays up until setLoadingVisible hides it or an error panel replaces
        // it.
        findViewById<ContentLoadingProgressBar>(R.id.progress_bar).show()
        findViewById<RelativeLayout>(R.id.layout_loading).visibility = View.VISIBLE
        findViewById<ContentLoadingProgressBar>(R.id.progress_bar).indeterminateDrawable.setColorFilter(
            ContextCompat.getColor(this, R.color.progress_bar),
            PorterDuff.Mode.MULTIPLY
        )
        findViewById<ImageView>(R.id.premium_bg).setOnClickListener(this)
        // Starts the presenter's work with the current pro status; tv_retry and onResume repeat
        // the same call.
        withPresenter { setProMode(this@ServerActivity.proMode) }
        AdCache.instance.warmUp("frowned")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops all pending posts on the main handler so none of them touches views after
        // destruction.
        handler.removeCallbacksAndMessages(null)
        adapter.items.clear()
        adapter.callback = null
        findViewById<ImageView>(R.id.img_pointer).clearAnimation()
    }

    inner class CityClickHandler {
        val activity: ServerActivity
            get() = this@ServerActivity

        /**
         * Order decides access: a smart entry selects with true; pro users and the "free" tag
         * select with false; "limit" goes through the incentive path; any other tag opens
         * PurchaseActivity.
         */
        fun onCityClick(type: String, originalData: ContinentMode.CountryMode.CityMode) {
            val tag = originalData.tag
            val onConnected = ConnectResultLambda(this, originalData)
            val onSelected = ServerSelectLambda(this, originalData, tag, onConnected)
            // The selection lambda is built first and given onConnected, which runs the
            // connect-result handling for this city.
            if (originalData.isSmart) { onSelected(true); return }
            if (proMode) { onSelected(false); return }
            if (tag == "free") { onSelected(false); return }
            if (tag == "limit") {
                if (!adUnlockEnabled) { startActivity(Intent(this@ServerActivity, PurchaseActivity::class.java)); return }
                // A positive getRts() lets a limited city through without the dialog.
                if (LogStore.getSharedInstance().getRts() > 0) onSelected(false)
                else {
                    val inc = ActionDispatcher(54, this)
                    // The ObjectRef lets the three listeners be built before create() and still
                    // dismiss the dialog once element is assigned.
                    val dialog = Ref.ObjectRef<ActiveDialog>().apply { element = null }
                    val builder = ActiveDialog.Builder(this@ServerActivity)
                    builder.setView(R.layout.layout_dialog_to_watch)
                    builder.setDefaultWidth()
                    builder.setOnClickListener2(R.id.img_dialog_watch_close, DismissClickListener(dialog))
                    builder.setOnClickListener2(R.id.btn_alert_watch, ActionDismissListener(inc, dialog))
                    builder.setOnClickListener2(R.id.btn_alert_purchase, PurchaseDismissClickListener(this@ServerActivity, dialog))
                    dialog.element = builder.create()
                    dialog.element!!.show()
                }
                return
            }
            startActivity(Intent(this@ServerActivity, PurchaseActivity::class.java))
        }
    }

    fun setSortMode(flag: Boolean, force: Boolean, complete: (() -> Unit)?) {
        findViewById<ConstraintLayout>(R.id.layout_navigation).visibility = View.GONE
        // While a regroup is running, the caller's completion still runs at once, so callers are
        // not left waiting.
        if (busy) return complete?.invoke() ?: Unit
        busy = true
        // force reapplies the current mode, e.g. after the list contents change; without it,
        // choosing the active mode only clears busy.
        if (force || sortMode != flag) {
            sortMode = flag
            withPresenter {
                val callback = ServerListCallback(this@ServerActivity, complete)
                // flag true orders by tracker and false by speedComparator, matching sortMode.
                val using = if (flag) tracker else speedComparator
                val specials = ArrayList<ContinentMode.CountryMode>()
                val regulars = ArrayList<ContinentMode.CountryMode>()
                val mujiks = ArrayList<ContinentMode.CountryMode>()
                countryList.forEach { country ->
                    if (country.isSpecial) specials.add(country)
                    else if (country.belongType == "mujiks") mujiks.add(country)
                    else regulars.add(country)
                }
                // Only the "mujiks" and regular groups are sorted; special countries keep their
                // existing order.
                mujiks.sortWith(using)
                regulars.sortWith(using)
                countryList.clear()
                countryList.addAll(mujiks)
                countryList.addAll(regulars)
                // Inserting the reversed specials at index 0 keeps their original order: specials
                // [A, B] become B, then A at the front, giving [A, B, mujiks..., regulars...].
                specials.asReversed().forEach { s -> countryList.add(0, s) }
                // busy stays true on this path; this method does not clear it after handing the
                // list to ServerListCallback.
                callback(countryList)
            }
        } else {
            busy = false
            complete?.invoke()
        }
    }

    fun setSpeedButtonsEnabled(enable: Boolean = true) {
        findViewById<ImageView>(R.id.img_click_speed).isEnabled = enable
        findViewById<ImageView>(R.id.img_click_sort).isEnabled = enable
    }

    /**
     * force or a null or empty lastSpeeds runs a fresh test; otherwise saved results are applied
     * and the list is only redrawn.
     */
    fun startSpeedTest(force: Boolean = false, lastSpeeds: String? = "") {
        if (!force && speedStarted) return
        // Marking the test as started and disabling the buttons first stops repeated taps from
        // starting parallel passes.
        speedStarted = true
        CityItem.isShowingSpeed = true
        setSpeedButtonsEnabled(false)
        val runTest = {
            setLoadingVisible(this, true)
            withPresenter(ResetSpeedLambda(this))
            Unit
        }
        if (force) { runTest(); return }
        if (lastSpeeds.isNullOrEmpty()) { runTest(); return }
        // 解析上次的测速结果，格式为 key:ms;key:ms
        withPresenter {
            // A successful parse redraws through refreshList; nothing usable falls back to a full
            // test.
            val onParsed = { parsed: Boolean -> if (parsed) this@ServerActivity.refreshList() else runTest() }
            val entries = lastSpeeds.split(";")
            if (entries.isEmpty()) {
                onParsed(false)
            } else {
                val speeds = HashMap<String, Int>()
                for (entry in entries) {
                    val parts = entry.split(":")
                    // Each entry is read in key:value pairs: "US:120;US-NY:95" gives {US=120,
                    // US-NY=95}, "X:abc" fails to parse and is skipped, and an entry with no colon
                    // has no value and adds nothing.
                    for (i in parts.indices step 2) {
                        if (i + 1 < parts.size) {
                            val value = parts[i + 1]
                            if (!TextUtils.isEmpty(value)) {
                                try {
                                    speeds[parts[i]] = Integer.parseInt(value)
                                } catch (e: Exception) {
                                }
                            }
                        }
                    }
                }
                if (speeds.isEmpty()) {
                    onParsed(false)
                } else {
                    for (country in countryList) {
                        // Keys come from the presenter's countryKey and cityKey, so saved results
                        // only match entries whose keys were produced the same way.
                        val countryKey = countryKey(country)
                        // Countries and cities missing from the saved results get unknownSpeed
                        // rather than keeping an older value.
                        if (speeds.containsKey(countryKey)) country.speedMs = speeds[countryKey]!!
                        else country.speedMs = unknownSpeed
                        country.cityList?.forEach { city ->
                            val cityKey = cityKey(city)
                            if (speeds.containsKey(cityKey)) city.speedMs = speeds[cityKey]!!
                            else city.speedMs = unknownSpeed
                        }
                    }
                    // Reached when at least one pair parsed; every country and city has been
                    // assigned a value by this point.
                    onParsed(true)
                }
            }
        }
    }

    /**
     * Called when a speed test ends (ResetSpeedLambda's ServerRefreshHandler passes the result as
     * isBackgroundRefresh, with isSpeedTesting true) or when saved speeds were applied.
     */
    fun refreshList(notify: Boolean = true, isBackgroundRefresh: Boolean = false, isSpeedTesting: Boolean = false) {
        speedStarted = true
        // The redraw is posted to the UI thread because refreshList can be called from the
        // presenter's callbacks.
        runOnUiThread(RefreshRunnable(this, isBackgroundRefresh, isSpeedTesting))
        // SpeedResultLambda is passed to the presenter only when notify is true.
        if (notify) withPresenter(SpeedResultLambda)
    }

    fun isOffline(): Boolean {
        val cm = BaseApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val active = cm.activeNetworkInfo
        // A null active network counts as offline, as does one that is neither connected nor
        // connecting.
        val connected = if (active != null) active.isConnectedOrConnecting else false
        val offline = !connected
        // A ViewStub can inflate only once, so the stub is inflated on the first call only, with
        // its texts and button wired then.
        if (networkView == null) {
            findViewById<ViewStub>(R.id.layout_network).inflate()
            networkView = findViewById(R.id.layout_network_tip)
            findViewById<TextView>(R.id.tv_failed).text = getString(R.string.connection_failed)
            findViewById<TextView>(R.id.tv_limit).text = getString(R.string.no_network)
            findViewById<TextView>(R.id.btn_i_know).setOnClickListener(KnowClickListener(this))
        }
        // Every call also shows or hides the tip, so the click handlers that use this check update
        // the screen as a side effect.
        if (offline) networkView?.visibility = View.VISIBLE else networkView?.visibility = View.GONE
        return offline
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.view_back -> onBackPressed()
            // Retry hides the no-server panel, shows the loading overlay and asks the presenter to
            // load again with the current pro status.
            R.id.tv_retry -> {
                errorView?.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.layout_loading).visibility = View.VISIBLE
                withPresenter { setProMode(this@ServerActivity.proMode) }
            }
            R.id.img_click_speed -> {
                val connecting = ConnectingLambda(this)
                // When offline, the network tip is the only response; nothing else runs.
                if (!isOffline()) {
                    // Without a proxy connection the connecting lambda runs directly; with one,
                    // the user must first confirm in the notice, whose confirm button passes the
                    // same lambda to RetryClickListener.
                    if (!ProxyEnvironment.instance.isConnected()) {
                        connecting()
                    } else {
                        if (speedAdView == null) {
                            speedAdView = findViewById<ViewStub>(R.id.stub_speed_ad).inflate()
                            speedAdView!!.findViewById<TextView>(R.id.dialog_content).text = getString(R.string.disconnect_refresh)
                            val confirm = speedAdView!!.findViewById<TextView>(R.id.btn_i_confirm)
                            confirm.text = getString(R.string.ok)
                            confirm.setTextColor(DisplayUtils.getColorCompat(this, R.color.green_trial_light))
                            speedAdView!!.visibility = View.VISIBLE
                            speedAdView!!.findViewById<TextView>(R.id.btn_i_cancel).setOnClickListener(HideNoticeClickListener(this))
                            speedAdView!!.findViewById<TextView>(R.id.btn_i_confirm).setOnClickListener(RetryClickListener(this, connecting))
                        }
                        speedAdView!!.visibility = View.VISIBLE
                        // Pro users never see the ad area; otherwise the presenter receives
                        // layout_ad through RatioSetterLambda.
                        if (proMode) speedAdView!!.findViewById<View>(R.id.layout_ad).visibility = View.GONE
                        else withPresenter(RatioSetterLambda(speedAdView!!.findViewById<View>(R.id.layout_ad)))
                    }
                }
            }
            R.id.img_click_sort -> {
                val navigation = findViewById<ConstraintLayout>(R.id.layout_navigation)
                // Toggles the sort menu; tapping the title bar or picking an order hides it again.
                navigation.visibility = if (navigation.visibility != View.VISIBLE) View.VISIBLE else View.GONE
            }
            R.id.img_testing_stop -> {
                // Stopping is ignored while offline, and the tip is shown instead.
                if (isOffline()) return
                // Raises the presenter's stopped flag; the running speed test is expected to read
                // it.
                withPresenter { stopped.set(true) }
            }
            R.id.title_bar_bg -> findViewById<ConstraintLayout>(R.id.layout_navigation).visibility = View.GONE
            R.id.view_top -> setSortMode(true, false, null)
            R.id.view_bottom -> setSortMode(false, false, null)
            R.id.premium_bg -> startActivity(Intent(this, PurchaseActivity::class.java))
        }
    }

    companion object {
        private const val ZERO = 0
        const val REQUEST_CODE = 1
        @JvmStatic
        fun setLoadingVisible(a: ServerActivity, visible: Boolean) {
            if (visible) a.findViewById<RelativeLayout>(R.id.layout_loading).visibility = View.VISIBLE else a.findViewById<RelativeLayout>(R.id.layout_loading).visibility = View.GONE
        }
        @JvmStatic
        fun hasLocationExtra(a: ServerActivity): Boolean = a.intent.getStringExtra("location")?.isNotEmpty() == true
        /**
         * Speeds are on screen: the sort icon appears and the country of the location extra is
         * expanded.
         */
        @JvmStatic
        fun finishRefresh(a: ServerActivity) {
            a.findViewById<ImageView>(R.id.img_click_sort).visibility = View.VISIBLE
            expandLocationCountry(a)
        }
        @JvmStatic
        fun expandLocationCountry(a: ServerActivity) {
            // The flag is set before any check, so a missing extra, a failed lookup or an
            // off-screen row still uses up the single attempt.
            if (a.locationHandled) return
            a.locationHandled = true
            val location = a.intent.getStringExtra("location")
            if (location.isNullOrEmpty()) return
            // A null index from the presenter ends the attempt.
            val index = a.withPresenter(CountryIndexLambda(location)) as Int? ?: return
            // Only positions above zero are expanded, so the first row is never opened from here.
            if (index > ZERO) {
                val item = (a.adapter.itemManager as SectionListAdapter<*>).items[index]
                if (item is CountryItem) {
                    val recycler = a.findViewById<WrapRecyclerView>(R.id.rvContent)
                    // findViewByPosition returns null for rows not laid out, in which case the
                    // country stays collapsed.
                    val child = recycler.layoutManager?.findViewByPosition(index) ?: return
                    val holder = a.findViewById<WrapRecyclerView>(R.id.rvContent).getChildViewHolder(child)
                    item.setExpand(true, holder as ViewHolder)
                }
            }
        }
    }

    override fun onBackPressed() {
        if (!logicRunning) {
            HomeAdManager.debugMode = true
        }
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        // Re-reading the account status here picks up a pro status that changed while this screen
        // was in the background; the all-server group is hidden for pro users.
        val current = AccountStore.getInstance().isProMode
        findViewById<Group>(R.id.group_all_server).visibility = if (current) View.GONE else View.VISIBLE
        // The presenter is told only when the status actually changed, to avoid reloading on every
        // resume.
        if (current != proMode) {
            proMode = current
            withPresenter { setProMode(this@ServerActivity.proMode) }
        }
    }
}
