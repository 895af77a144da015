/*
 * Runs a premium upsell screen that either pages through four feature slides with dot indicators
 * or, for any other mGuidePosition, shows one package from mGuidePackage, and starts a
 * subscription purchase from its start buttons. onCreate wires three LiveData streams: the billing
 * lifecycle's purchase events feed the first unacknowledged purchase to billingListener, the view
 * model's flow params launch the store purchase flow, and its response codes clear the loading
 * overlay and may raise a dialog. billingListener passes purchases to RequestHeaders for checking
 * or submission, and the companion's helpers show result dialogs or post GuidanceFinishTask.
 * mCurrentPeriod, set once in onCreate from AppSettings, decides which SKU onClick requests.
 */
package com.torbelia.proxy.fast.purchase.ui

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.PagerAdapter

import app.utils.DisplayUtils
import app.account.net.RequestHeaders
import app.dialog.ErrorTipDialog
import app.ui.pager.DelegatePagerAdapter
import app.account.PurchaseViewModel
import app.purchase.GuideViewFactory
import app.purchase.GuidanceContactDialogListener
import app.purchase.GuidanceExitDialogListener
import app.purchase.GuidanceFinishTask
import app.purchase.GuidancePageListener
import app.purchase.GuidePurchaseCallback
import app.purchase.GuidancePurchaseDialogListener
import app.feedback.AppSettings

import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.base.lib.framework.ui.activity.DarkmagicAppCompatActivity
import com.torbelia.proxy.fast.base.APP
import com.torbelia.proxy.fast.base.view.RTLViewPager
import com.torbelia.proxy.fast.purchase.billing.BillingClientLifecycle

import unnamed.ActionDispatcher
import unnamed.ConnectionResultHandler

import vpn.fastvpn.freevpn.R

/**
 * Also acts as the click listener for the buttons wired up in onCreate, dispatched by view id in
 * onClick.
 */
class GuidanceActivity : DarkmagicAppCompatActivity(), View.OnClickListener {

    companion object {

        /**
         * Posts GuidanceFinishTask to the main thread 100 ms later, so it runs after the current
         * message has finished, whichever thread calls this.
         */
        @JvmStatic
        fun showGuideDelayed(activity: GuidanceActivity) {
            Handler(Looper.getMainLooper()).postDelayed(GuidanceFinishTask(activity), 100)
        }

        @JvmStatic
        fun showInvalidSubscriptionDialog(activity: GuidanceActivity) {
            // A dialog shown on a finishing or destroyed activity has no window to attach to, so
            // the call is dropped in that state.
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }

            val title = activity.getString(R.string.invalid_subscription)
            val confirmText = activity.getString(R.string.ok)
            val message = activity.getString(R.string.invalid_contact)
            val dialog = ErrorTipDialog(activity, R.style.MyDialog)
            dialog.title = title
            dialog.titleColor = R.color.error_tip_title
            dialog.iconRes = 0
            dialog.message = message
            dialog.messageGravity = Gravity.CENTER_HORIZONTAL
            dialog.showConfirm = true
            dialog.showCancel = false
            dialog.confirmText = confirmText
            dialog.confirmColor = R.color.app_theme
            dialog.cancelText = null
            dialog.cancelColor = R.color.account_text
            dialog.showClose = false
            dialog.cancelOnTouchOutside = true
            dialog.listener = GuidanceContactDialogListener(activity)
            dialog.show()
        }

        @JvmStatic
        fun showConnectionFailedDialog(activity: GuidanceActivity) {
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }

            // Built the same way as showInvalidSubscriptionDialog; only the three strings and the
            // listener differ.
            val title = activity.getString(R.string.connection_failed)
            val confirmText = activity.getString(R.string.ok)
            val message = activity.getString(R.string.remind_to_restore)
            val dialog = ErrorTipDialog(activity, R.style.MyDialog)
            dialog.title = title
            dialog.titleColor = R.color.error_tip_title
            dialog.iconRes = 0
            dialog.message = message
            dialog.messageGravity = Gravity.CENTER_HORIZONTAL
            dialog.showConfirm = true
            dialog.showCancel = false
            dialog.confirmText = confirmText
            dialog.confirmColor = R.color.app_theme
            dialog.cancelText = null
            dialog.cancelColor = R.color.account_text
            dialog.showClose = false
            dialog.cancelOnTouchOutside = true
            dialog.listener = GuidanceExitDialogListener(activity)
            dialog.show()
        }

        /** After the profile notice (whatever its answer), the success page follows. */
        @JvmStatic
        fun onResultProfileGuide(activity: GuidanceActivity, back: Boolean) {
            // The back flag is not read; both answers take the same route through onRestored to
            // the delayed GuidanceFinishTask.
            onRestored(activity)
        }

        /** The status was refreshed after a verified purchase: the success page follows. */
        @JvmStatic
        fun onRestored(activity: GuidanceActivity) {
            showGuideDelayed(activity)
        }

        /** The server accepted the order login; the success page follows. */
        @JvmStatic
        fun onVerifySucceeded(activity: GuidanceActivity) {
            showGuideDelayed(activity)
        }

        /**
         * Index of the page shown first; it also decides which indicator dot starts out selected.
         */
        const val INITIAL_PAGE = 0
    }

    /** A purchase still pending at the store ends the waiting state. */
    fun setRestoring(restoring: Boolean) {
        // true shows the loading overlay and spinner, false hides both.
        setLoading(restoring)
    }

    // Binds the activity layout.
    override fun getLayoutId(): Int = layoutId()

    /**
     * Whenever the layout id is queried, mGuidePosition is reset to -1, which selects the pager
     * branch in onCreate for this layout.
     */
    fun layoutId(): Int {
        mGuidePosition = -1
        return R.layout.activity_premium_guide
    }

    lateinit var mPagerView: RTLViewPager
    lateinit var mPointGroup: ViewGroup

    lateinit var mSignInView: TextView
    /**
     * One indicator dot per guide page, in page order; pointViews exposes the same list.
     */
    var mPageViews: ArrayList<ImageView>? = null
    val pointViews: ArrayList<ImageView>?
        get() = mPageViews
    var mGuidePageViews: ArrayList<View>? = null
    /**
     * SKU of the latest purchase attempt from onClick; null until a start button is tapped.
     */
    var mSelectedSku: String? = null
    var selectedSku: String?
        get() = mSelectedSku
        set(value) {
            mSelectedSku = value
        }
    /**
     * Period that chooses the SKU in onClick; onCreate narrows it to week, month or year, falling
     * back to month.
     */
    var mCurrentPeriod = "month"
    /**
     * -1 selects the four-page pager in onCreate; any other value is looked up as a key in
     * mGuidePackage.
     */
    var mGuidePosition = -1
    /**
     * Declared above the init block so it already exists when init fills keys 0 to 6, since
     * property initializers and init blocks run in source order.
     */
    val mGuidePackage = SparseArray<GuidePackage>()
    /**
     * Created lazily by findCachedView; maps view ids to views found in the layout.
     */
    var mViewMap: HashMap<Int, View?>? = null
    var mGuideViewModel: PurchaseViewModel? = null
    val guideViewModel: PurchaseViewModel?
        get() = mGuideViewModel
    var mBillingClientLifecycle: BillingClientLifecycle? = null
    val billingLifecycle: BillingClientLifecycle?
        get() = mBillingClientLifecycle

    lateinit var mLoadingView: View
    lateinit var mProgressBar: ContentLoadingProgressBar

    /**
     * mLoadingView and mProgressBar are bound only in onCreate's pager branch, so this depends on
     * that branch having run.
     */
    fun setLoading(show: Boolean) {
        if (show) {
            mLoadingView.visibility = View.VISIBLE
            // ContentLoadingProgressBar may delay showing and keeps a shown bar up for a minimum
            // time on hide, so quick toggles do not flash.
            mProgressBar.show()
        } else {
            mLoadingView.visibility = View.GONE
            mProgressBar.hide()
        }
    }

    // Initializes the layout.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getActivityDelegate().setStatusBarColor(Color.WHITE, true)
        // Binds the view model.
        mGuideViewModel = ViewModelProvider(this).get(PurchaseViewModel::class.java)

        // Binds the billing manager. Binds this activity to the billing client lifecycle.
        mBillingClientLifecycle = (application as APP).billingClientLifecycle
        // Lets the billing lifecycle follow this activity's lifecycle events; a null
        // mBillingClientLifecycle throws at the non-null assertion and the exception is swallowed,
        // leaving nothing registered.
        try {
            lifecycle.addObserver(mBillingClientLifecycle!!)
        } catch (ignore: Exception) {
        }
        // Listens to purchase updates.
        mBillingClientLifecycle?.purchaseEvent?.observe(this, object : Observer<List<Purchase>?> {
            // Only the first purchase not yet acknowledged is handled; a null list, or one where
            // every purchase is acknowledged, does nothing. For example, [acknowledged A,
            // unacknowledged B, unacknowledged C] dispatches B alone.
            override fun onChanged(purchaseList: List<Purchase>?) {
                if (purchaseList != null) {
                    var purchase: Purchase? = null
                    for (pu in purchaseList) {
                        if (!pu.isAcknowledged) {
                            purchase = pu
                            break
                        }
                    }
                    if (purchase == null) {
                        return
                    }
                    // Hands the purchase to BillingClientLifecycle.dispatchPurchase together with
                    // billingListener, whose callbacks forward to RequestHeaders.
                    BillingClientLifecycle.dispatchPurchase(billingListener, purchase, ActionDispatcher(56, billingListener))
                }
            }
        })

        // Listens to purchase event.
        mGuideViewModel?.purchaseFlowEvent?.observe(this, Observer<BillingFlowParams> { flowParams ->
            if (flowParams != null) {
                // Flow params posted by the view model become the store's purchase screen here,
                // hosted by this activity; null params are ignored.
                mBillingClientLifecycle?.launchPurchaseFlow(this, flowParams)
            }
        })

        // Any response code ends the loading state; only code 1 opens the follow-up dialog, and
        // other codes just hide the overlay.
        mGuideViewModel?.responseCodeEvent?.observe(this, Observer<Int> { code ->
            setLoading(false)

            when (code) {
                1 -> {
                    val continueValue = getString(R.string.continue_value)
                    val message = getString(R.string.vip_not_complete)
                    val cancel = getString(R.string.no_thanks)
                    // Offers to continue or decline, and the choice goes to
                    // GuidancePurchaseDialogListener.
                    val dialog = ErrorTipDialog(this, R.style.MyDialog)
                    dialog.title = ""
                    dialog.titleColor = R.color.error_tip_title
                    dialog.iconRes = 0
                    dialog.message = message
                    dialog.messageGravity = Gravity.CENTER_HORIZONTAL
                    dialog.showConfirm = true
                    dialog.showCancel = true
                    dialog.confirmText = continueValue
                    dialog.confirmColor = R.color.app_theme
                    dialog.cancelText = cancel
                    dialog.cancelColor = R.color.account_text
                    dialog.showClose = false
                    dialog.cancelOnTouchOutside = true
                    dialog.listener = GuidancePurchaseDialogListener(this)
                    dialog.setCanceledOnTouchOutside(false)
                    dialog.show()

                }
            }
        })

        // Gets config value, or use default value.
        var mSkuValue = AppSettings.getInstance().getString(AppSettings.getInstance().guideDefaultSkuKey, null)
        // A missing or unknown setting maps to month. For example, "day" or null yields "month",
        // while "year" is kept.
        mCurrentPeriod = if (mSkuValue == "week" || mSkuValue == "month" || mSkuValue == "year")
            mSkuValue else "month"
        when (mGuidePosition) {
            -1 -> {
                mPagerView = findViewById(R.id.id_view_pager)
                (findCachedView(R.id.tv_btn_start) as TextView).let {
                    // The label falls back to the free-trial string when RequestHeaders.email is
                    // null or empty.
                    var freeTrial = RequestHeaders.email
                    if (TextUtils.isEmpty(freeTrial)) {
                        freeTrial = getString(R.string.subs_start_free_trial)
                    }
                    it.text = freeTrial
                }
                (findCachedView(R.id.tv_btn_start) as TextView).setOnClickListener(this)

                mSignInView = findViewById(R.id.tv_sign_in)
                mSignInView.setOnClickListener(this)

                // Initializes loading layout.
                mLoadingView = findViewById(R.id.layout_loading)
                mProgressBar = findViewById(R.id.progress_bar)
                // Tints the progress bar.
                mProgressBar.indeterminateDrawable.setColorFilter(ContextCompat.getColor(this, R.color.progress_bar), PorterDuff.Mode.MULTIPLY)
                // The bar is started while its container is hidden, so it spins out of sight until
                // setLoading shows the overlay.
                mProgressBar.show()
                mLoadingView.visibility = View.GONE

                val pagerAdapter = GuideViewFactory(this)
                // initializes the pages.
                mGuidePageViews = ArrayList()

                // Page order here is swipe order; the dot loop below builds one dot per entry, so
                // adding a page also adds a dot.
                mGuidePageViews?.add(pagerAdapter(getString(R.string.guide_vip_title_1), getString(R.string.guide_vip_content_1), R.mipmap.premium_guide_1))
                mGuidePageViews?.add(pagerAdapter(getString(R.string.guide_vip_title_2), getString(R.string.guide_vip_content_2), R.mipmap.premium_guide_2))
                mGuidePageViews?.add(pagerAdapter(getString(R.string.guide_vip_title_3), getString(R.string.guide_vip_content_3), R.mipmap.premium_guide_3))
                mGuidePageViews?.add(pagerAdapter(getString(R.string.guide_vip_title_4), getString(R.string.guide_vip_content_4), R.mipmap.premium_guide_4))

                mPointGroup = findViewById(R.id.id_viewGroup)
                (findCachedView(R.id.layout_enter) as RelativeLayout).setOnClickListener(this)
                mPageViews = ArrayList()
                // Each dot is 8 dp square with 11 dp on either side, so four dots span 4 × (8 +
                // 22) = 120 dp.
                for (i in 0 until mGuidePageViews!!.size) {
                    // Creates the pager indicate point.
                    val imageView = ImageView(this)
                    val layoutParams = LinearLayout.LayoutParams(DisplayUtils.dpToPx(this, 8f), DisplayUtils.dpToPx(this, 8f))
                    layoutParams.leftMargin = DisplayUtils.dpToPx(this, 11f)
                    layoutParams.rightMargin = DisplayUtils.dpToPx(this, 11f)
                    imageView.layoutParams = layoutParams
                    mPageViews?.add(imageView)
                    if (i == INITIAL_PAGE) {
                        mPageViews!![i].setImageResource(R.drawable.point_selected)
                    } else {
                        mPageViews!![i].setImageResource(R.drawable.point_unselected)
                    }
                    mPointGroup.addView(mPageViews!![i], layoutParams)
                }
                // GuidePagerAdapter, wrapped in DelegatePagerAdapter, supplies the pages, and
                // GuidancePageListener receives page changes.
                mPagerView.adapter = DelegatePagerAdapter(GuidePagerAdapter(mGuidePageViews))
                mPagerView.addOnPageChangeListener(GuidancePageListener(this))
                mPagerView.setCurrentItem(INITIAL_PAGE)
            }
            else -> {
                // A position with no entry closes the screen instead of showing an empty page.
                val guidePackage = mGuidePackage.get(mGuidePosition)
                if (guidePackage == null) {
                    finish()
                } else {
                    (findCachedView(R.id.tv_differ_btn_start) as TextView).setOnClickListener(this)
                    (findCachedView(R.id.tv_special_enter) as TextView).setOnClickListener(this)
                    (findCachedView(R.id.tv_enter) as TextView).setOnClickListener(this)
                    // imgRsId 1 marks the special entry at key 6, which uses the scrolling layout
                    // and ignores title and content; any other entry fills the common layout with
                    // its text and image resource.
                    if (guidePackage.imgRsId == 1) {
                        (findCachedView(R.id.srcoll_specials) as ScrollView).visibility = View.VISIBLE
                        (findCachedView(R.id.layout_common) as ConstraintLayout).visibility = View.GONE
                    } else {
                        (findCachedView(R.id.srcoll_specials) as ScrollView).visibility = View.GONE
                        (findCachedView(R.id.layout_common) as ConstraintLayout).visibility = View.VISIBLE
                        (findCachedView(R.id.text_title) as TextView).text = guidePackage.title
                        (findCachedView(R.id.tv_content) as TextView).text = guidePackage.content
                        (findCachedView(R.id.img_content) as ImageView).setImageResource(guidePackage.imgRsId)
                        (findCachedView(R.id.text_title2) as TextView).text = getString(R.string.fast_vpn_vip, getString(R.string.app_name))
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        try {
            // Detaches the billing lifecycle before teardown; a null reference throws at the
            // assertion and the exception is ignored.
            lifecycle.removeObserver(mBillingClientLifecycle!!)
        } catch (ignore: Exception) {
        }
        super.onDestroy()
    }

    /**
     * Returns the view for id, searching the layout only on the first request. A null result is
     * stored but counts as a miss, so the layout is searched again on the next call.
     */
    fun findCachedView(id: Int): View? {
        if (mViewMap == null) {
            mViewMap = HashMap()
        }

        var view: View? = mViewMap!![id]
        if (view == null) {
            view = findViewById(id)
            mViewMap!![id] = view
        }
        return view
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Each of these exits records in AppSettings that the guide was tapped through, then
            // closes the screen.
            R.id.layout_enter, R.id.tv_special_enter, R.id.tv_enter -> {
                AppSettings.getInstance().apply {
                    putBoolean(AppSettings.getInstance().guideHasClickedKey, true)
                }
                finish()
            }
            // Both start buttons buy the SKU for mCurrentPeriod. For example, "year" requests
            // vip_year_202001, while a period outside the three cases does nothing and leaves
            // loading off.
            R.id.tv_btn_start, R.id.tv_differ_btn_start -> {
                // Sets the billing flow on processing.
                when (mCurrentPeriod) {
                    "week" -> {
                        setLoading(true)
                        mSelectedSku = "vip_week_202001"
                        mGuideViewModel?.tryPurchase("vip_week_202001")
                    }
                    "month" -> {
                        setLoading(true)
                        mSelectedSku = "vip_months_202001"
                        mGuideViewModel?.tryPurchase("vip_months_202001")
                    }
                    "year" -> {
                        setLoading(true)
                        mSelectedSku = "vip_year_202001"
                        mGuideViewModel?.tryPurchase("vip_year_202001")
                    }
                }
            }
        }
    }

    /**
     * Initialized at construction, before onCreate registers the observer that passes it to
     * dispatchPurchase.
     */
    val billingListener = PurchaseListener()

    /** What the purchase callbacks hold of this screen: the screen's one listener object. */
    interface PurchaseOwner {
        val activity: GuidanceActivity
        fun activity(): GuidanceActivity = activity
    }

    /** The same listener object, as the receiver of the order-login result. */
    interface VerifyCallback : PurchaseOwner

    /**
     * Being an inner class, its activity property returns the enclosing screen to whichever
     * callback receives this object.
     */
    inner class PurchaseListener : app.account.PurchaseListener, VerifyCallback {
        override val activity: GuidanceActivity
            get() = this@GuidanceActivity

        override fun onPurchaseSucceeded(purchase: Purchase, sku: String?) {
            // The purchase is checked through RequestHeaders, and the result goes to
            // GuidePurchaseCallback along with this listener and the purchase.
            RequestHeaders.checkPurchase(purchase, GuidePurchaseCallback(this, purchase))
        }

        override fun onPurchaseAcknowledged(purchase: Purchase) {
            val handler = ConnectionResultHandler(2, this)
            // A null result code is passed on as 0, because the handler takes a non-null Int.
            RequestHeaders.submitPurchase(purchase) { success, code -> handler(success, code ?: 0) }
        }

    }

    /**
     * Serves the prebuilt page views: instantiateItem adds the stored view to the container and
     * returns it as its own key, which isViewFromObject matches by equality and destroyItem
     * removes.
     */
    inner class GuidePagerAdapter(val guidePageViews: ArrayList<View>?) : PagerAdapter() {
        override fun isViewFromObject(view: View, `object`: Any) = view == `object`

        /**
         * A null list yields zero pages.
         */
        override fun getCount() = guidePageViews?.size ?: 0

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = guidePageViews?.get(position)
            if (view != null) {
                container.addView(view)
                return view
            }
            // Only reached when the list is null; the placeholder is returned without being added
            // to the container.
            return View(this@GuidanceActivity)
        }

    }

    /**
     * Content for one single-package page; imgRsId holds either a drawable resource or the marker
     * 1 checked in onCreate.
     */
    data class GuidePackage(val title: String, val content: String, val imgRsId: Int)

    /**
     * Uses the application context because the activity's own base context is not yet attached
     * while the constructor runs.
     */
    init {
        var title = APP.getAppContext().getString(R.string.best_gaming)
        var content = APP.getAppContext().getString(R.string.best_gaming_content)
        mGuidePackage.put(0, GuidePackage(title, content, R.mipmap.guide_game))

        title = APP.getAppContext().getString(R.string.protect_insecure)
        /**
         * The app name is formatted into this entry's content string.
         */
        content = APP.getAppContext().getString(R.string.protect_insecure_content, APP.getAppContext().getString(R.string.app_name))
        mGuidePackage.put(1, GuidePackage(title, content, R.mipmap.guide_safe_wifi))

        title = APP.getAppContext().getString(R.string.no_log_privacy)
        content = APP.getAppContext().getString(R.string.no_log_content)
        mGuidePackage.put(2, GuidePackage(title, content, R.mipmap.guide_nolog))

        title = APP.getAppContext().getString(R.string.unblock_internet)
        content = APP.getAppContext().getString(R.string.unblock_internet_content)
        mGuidePackage.put(3, GuidePackage(title, content, R.mipmap.guide_unblock))

        title = APP.getAppContext().getString(R.string.server_worldwide)
        content = APP.getAppContext().getString(R.string.server_worldwide_content)
        mGuidePackage.put(4, GuidePackage(title, content, R.mipmap.guide_worldwide))

        title = APP.getAppContext().getString(R.string.faster_servers)
        content = APP.getAppContext().getString(R.string.faster_servers_content)
        mGuidePackage.put(5, GuidePackage(title, content, R.mipmap.guide_fast))

        /**
         * Key 6 carries empty text and the marker 1, so onCreate shows the scrolling layout for
         * it.
         */
        mGuidePackage.put(6, GuidePackage("", "", 1))
    }
}
