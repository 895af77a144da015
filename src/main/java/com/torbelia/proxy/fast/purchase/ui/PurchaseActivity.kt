/*
 * Sells three subscription plans and runs the purchase through the app-wide
 * BillingClientLifecycle. Tapping a plan sets period, and the start button maps period to a SKU
 * and asks PurchaseViewModel to try it. The view model answers with BillingFlowParams, which are
 * launched on the billing lifecycle, or with a response code that clears the loading state and may
 * show a dialog. Purchases posted by the billing lifecycle are filtered to the first
 * unacknowledged one and dispatched to the single PurchaseObserver, whose callbacks check and
 * submit it through RequestHeaders. The static helpers in the companion are the follow-up steps
 * that those callbacks and dialog listeners call with this screen.
 */
package com.torbelia.proxy.fast.purchase.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.account.PurchaseViewModel
import app.account.net.RequestHeaders
import app.dialog.ErrorTipDialog
import app.purchase.GuidancePresenter
import app.purchase.GuidanceView
import app.purchase.PurchaseContactDialogListener
import app.purchase.PurchasePayDialogListener
import app.purchase.PurchaseExitDialogListener
import app.purchase.PurchasePurchaseCallback
import app.purchase.PurchaseStateHandler
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.base.lib.framework.ui.activity.DarkmagicMVPAppCompatActivity
import com.torbelia.proxy.fast.base.APP
import com.torbelia.proxy.fast.base.view.ScaleButton
import com.torbelia.proxy.fast.purchase.billing.BillingClientLifecycle
import com.torbelia.proxy.fast.slide.WebViewActivity
import unnamed.ActionDispatcher
import unnamed.PurchaseResultLambda
import vpn.fastvpn.freevpn.R

class PurchaseActivity : DarkmagicMVPAppCompatActivity<GuidancePresenter>(), GuidanceView, View.OnClickListener {

    override fun createPresenter(): GuidancePresenter {
        return GuidancePresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_purchase
    }

    /**
     * Recorded in purchaseSku before the view model starts, so it already holds the SKU when
     * purchase callbacks arrive.
     */
    @JvmField
    var selectedSku: String? = null
    private var viewModel: PurchaseViewModel? = null
    @JvmField
    var billingClientLifecycle: BillingClientLifecycle? = null
    val billingLifecycle: BillingClientLifecycle?
        get() = billingClientLifecycle
    /**
     * Starts as "month" to match sku_2, which onCreate draws as selected; onClick reads it when
     * the start button is tapped.
     */
    private var period = "month"
    /**
     * One observer instance is created per screen and passed to every purchase dispatch.
     */
    private val purchaseListener = PurchaseObserver()

    /** The purchase listener of this screen; the callbacks reach the screen through it. */
    interface PurchaseListener : app.account.PurchaseListener {
        val activity: PurchaseActivity
        fun activity(): PurchaseActivity = activity
    }

    /** The same listener, as the owner the purchase callbacks hold. */
    interface PurchaseOwner : PurchaseListener

    /** The one listener object of this screen (`outer` is the screen). */
    inner class PurchaseObserver : PurchaseOwner {
        override val activity: PurchaseActivity
            get() = this@PurchaseActivity
        val outer: PurchaseActivity
            get() = this@PurchaseActivity

        /**
         * The purchase is checked through RequestHeaders, and the result goes to a
         * PurchasePurchaseCallback that holds this observer and the purchase.
         */
        override fun onPurchaseSucceeded(purchase: Purchase, sku: String?) {
            RequestHeaders.checkPurchase(
                purchase,
                PurchasePurchaseCallback(this, purchase)
            )
        }

        /**
         * submitPurchase may report a null code; it is turned into 0 before reaching the
         * PurchaseResultLambda.
         */
        override fun onPurchaseAcknowledged(purchase: Purchase) {
            val handler = PurchaseResultLambda(0, this, purchase)
            RequestHeaders.submitPurchase(purchase) { success, code -> handler(success, code ?: 0) }
        }
    }

    /**
     * Loading is shown first and is cleared when the view model posts a response code.
     */
    fun purchaseSku(sku: String) {
        showLoading()
        selectedSku = sku
        viewModel?.tryPurchase(sku)
    }

    /**
     * Highlights exactly one plan button and sets the matching period; any index other than 1, 2
     * or 3 changes nothing.
     */
    private fun selectSku(index: Int) {
        when (index) {
            1 -> {
                findViewById<ScaleButton>(R.id.sku_1)!!.setClickedStyle(true)
                findViewById<ScaleButton>(R.id.sku_2)!!.setClickedStyle(false)
                findViewById<ScaleButton>(R.id.sku_3)!!.setClickedStyle(false)
                period = "week"
            }
            2 -> {
                findViewById<ScaleButton>(R.id.sku_1)!!.setClickedStyle(false)
                findViewById<ScaleButton>(R.id.sku_2)!!.setClickedStyle(true)
                findViewById<ScaleButton>(R.id.sku_3)!!.setClickedStyle(false)
                period = "month"
            }
            3 -> {
                findViewById<ScaleButton>(R.id.sku_1)!!.setClickedStyle(false)
                findViewById<ScaleButton>(R.id.sku_2)!!.setClickedStyle(false)
                findViewById<ScaleButton>(R.id.sku_3)!!.setClickedStyle(true)
                period = "year"
            }
        }
    }

    override fun finish() {
        // The result has to be set before finishing to reach the caller
        setResult(Activity.RESULT_OK)
        super.finish()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_close -> {
                finish()
            }
            R.id.tv_terms -> {
                // The shared static pageType on WebViewActivity is set before that screen is
                // started.
                WebViewActivity.pageType = 2
                startActivity(Intent(this, WebViewActivity::class.java))
            }
            R.id.sku_1 -> {
                selectSku(1)
            }
            R.id.sku_2 -> {
                selectSku(2)
            }
            R.id.sku_3 -> {
                selectSku(3)
            }
            R.id.tv_btn_start -> {
                // Example: after tapping sku_3, period is "year" and "vip_year_202001" is
                // requested; with no tap, the default "month" requests "vip_months_202001".
                when (period) {
                    "week" -> purchaseSku("vip_week_202001")
                    "month" -> purchaseSku("vip_months_202001")
                    "year" -> purchaseSku("vip_year_202001")
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(PurchaseViewModel::class.java)
        // The billing lifecycle is taken from the application, so it must be assigned here before
        // the observers below use it.
        billingClientLifecycle = (application as APP).billingClientLifecycle
        // If billingClientLifecycle is null, the !! throws and the catch swallows it; the purchase
        // observer below is then skipped through the safe call.
        try {
            lifecycle.addObserver(billingLifecycle!!)
        } catch (e: Exception) {
        }
        billingLifecycle?.purchasesLiveData?.observe(this, object : Observer<List<Purchase>?> {
            override fun onChanged(purchaseList: List<Purchase>?) {
                // A null list is ignored; if every purchase is already acknowledged, the early
                // return dispatches nothing.
                if (purchaseList != null) {
                    // Handle the first purchase that still needs processing
                    var purchase: Purchase? = null
                    for (iterator in purchaseList) {
                        if (!iterator.isAcknowledged) {
                            purchase = iterator
                            break
                        }
                    }
                    if (purchase == null) {
                        return
                    }
                    // Only one purchase is dispatched per update, even if several are still
                    // unacknowledged.
                    BillingClientLifecycle.dispatchPurchase(
                        purchaseListener,
                        purchase,
                        ActionDispatcher(58, purchaseListener)
                    )
                }
            }
        })
        viewModel?.purchaseFlowEvent?.observe(this, Observer { flowParams: BillingFlowParams? ->
            if (flowParams != null) {
                // The billing flow is launched with this activity as its host.
                billingLifecycle?.launchBillingFlow(this@PurchaseActivity, flowParams)
            }
        })
        viewModel?.responseCodeEvent?.observe(this, Observer { code: Int? ->
            showLoading(false)
            when (code) {
                -1, -2, -3 -> {
                }
                1 -> {
                    val activity = this@PurchaseActivity
                    // A dialog shown on a finishing or destroyed activity would fail to attach to
                    // a window, so the dialog is skipped in that case.
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        val confirmText = activity.getString(R.string.continue_value)
                        val message = activity.getString(R.string.vip_not_complete)
                        val cancelText = activity.getString(R.string.no_thanks)
                        ErrorTipDialog(activity, R.style.MyDialog).apply {
                            title = ""
                            titleColor = R.color.error_tip_title
                            iconRes = 0
                            this.message = message
                            messageGravity = Gravity.CENTER_HORIZONTAL
                            showConfirm = true
                            showCancel = true
                            this.confirmText = confirmText
                            confirmColor = R.color.app_theme
                            this.cancelText = cancelText
                            cancelColor = R.color.account_text
                            showClose = false
                            cancelOnTouchOutside = true
                            listener = PurchasePayDialogListener(activity)
                        }.show()
                    }
                }
            }
        })
        findViewById<ImageView>(R.id.img_close)!!.setOnClickListener(this)
        findViewById<ScaleButton>(R.id.sku_1)!!.setPriceInfo(
            getString(R.string.sub_price_week),
            getString(R.string.subs_sku_week),
            false
        )
        findViewById<ScaleButton>(R.id.sku_2)!!.setPriceInfo(
            getString(R.string.sub_price_month),
            getString(R.string.subs_sku_month),
            true
        )
        findViewById<ScaleButton>(R.id.sku_3)!!.setPriceInfo(
            getString(R.string.sub_price_year),
            getString(R.string.subs_sku_year),
            false
        )
        // The initial highlight on sku_2 matches the default period "month".
        findViewById<ScaleButton>(R.id.sku_1)!!.setClickedStyle(false)
        findViewById<ScaleButton>(R.id.sku_2)!!.setClickedStyle(true)
        findViewById<ScaleButton>(R.id.sku_3)!!.setClickedStyle(false)
        findViewById<ScaleButton>(R.id.sku_1)!!.setOnClickListener(this)
        findViewById<ScaleButton>(R.id.sku_2)!!.setOnClickListener(this)
        findViewById<ScaleButton>(R.id.sku_3)!!.setOnClickListener(this)
        findViewById<View>(R.id.layout_superiority1).findViewById<ImageView>(R.id.img_icon)
            .setImageResource(R.mipmap.superiority_speed_pay)
        findViewById<View>(R.id.layout_superiority1).findViewById<TextView>(R.id.tv_desc)
            .setText(R.string.purchase_fast)
        findViewById<View>(R.id.layout_superiority2).findViewById<ImageView>(R.id.img_icon)
            .setImageResource(R.mipmap.superiority_net_pay)
        findViewById<View>(R.id.layout_superiority2).findViewById<TextView>(R.id.tv_desc)
            .setText(R.string.purchase_worldwidth)
        findViewById<View>(R.id.layout_superiority3).findViewById<ImageView>(R.id.img_icon)
            .setImageResource(R.mipmap.superiority_phone_pay)
        findViewById<View>(R.id.layout_superiority3).findViewById<TextView>(R.id.tv_desc)
            .setText(R.string.purchase_devices)
        findViewById<View>(R.id.layout_superiority4).findViewById<ImageView>(R.id.img_icon)
            .setImageResource(R.mipmap.superiority_ad_pay)
        findViewById<View>(R.id.layout_superiority4).findViewById<TextView>(R.id.tv_desc)
            .setText(R.string.purchase_no_ads)
        findViewById<TextView>(R.id.tv_btn_start)!!.setOnClickListener(this)
    }

    override fun onDestroy() {
        try {
            // Removes the observer added in onCreate; a null billing lifecycle is again swallowed
            // by the catch.
            lifecycle.removeObserver(billingLifecycle!!)
        } catch (e: Exception) {
        }
        super.onDestroy()
    }

    /**
     * Public wrapper so code outside this class can toggle the inherited loading state.
     */
    fun setLoading(show: Boolean) {
        showLoading(show)
    }

    companion object {
        /** After the profile notice (whatever its answer), the status check follows. */
        @JvmStatic
        fun onResultProfileGuide(activity: PurchaseActivity, back: Boolean) {
            onRestored(activity)
        }

        /** The status was refreshed after a verified purchase: the status check follows. */
        @JvmStatic
        fun onRestored(activity: PurchaseActivity) {
            checkSubscriptionStatus(activity)
        }

        /** Ends the purchase screen: loading state as given, then the success page. */
        @JvmStatic
        fun onInvalidPurchase(activity: PurchaseActivity, loading: Boolean) {
            activity.showLoading(loading)
            PaymentStatusActivity.showSubscriptionSuccess(activity)
            activity.finish()
        }

        @JvmStatic
        fun showInvalidSubscriptionDialog(activity: PurchaseActivity) {
            // Confirm-only dialog; its listener is PurchaseContactDialogListener, and it is
            // skipped when the screen is finishing or destroyed.
            if (!activity.isFinishing && !activity.isDestroyed) {
                val title = activity.getString(R.string.invalid_subscription)
                val confirmText = activity.getString(R.string.ok)
                val context = activity.getString(R.string.invalid_contact)
                ErrorTipDialog(activity, R.style.MyDialog).apply {
                    this.title = title
                    titleColor = R.color.error_tip_title
                    iconRes = 0
                    this.message = context
                            messageGravity = Gravity.CENTER_HORIZONTAL
                    showConfirm = true
                    showCancel = false
                    this.confirmText = confirmText
                            confirmColor = R.color.app_theme
                    this.cancelText = null
                            cancelColor = R.color.account_text
                    showClose = false
                    cancelOnTouchOutside = true
                    listener = PurchaseContactDialogListener(activity)
                }.show()
            }
        }

        @JvmStatic
        fun showConnectionFailedDialog(activity: PurchaseActivity) {
            // Same guard and layout as the invalid-subscription dialog, but confirming is handled
            // by PurchaseExitDialogListener.
            if (!activity.isFinishing && !activity.isDestroyed) {
                val title = activity.getString(R.string.connection_failed)
                val confirmText = activity.getString(R.string.ok)
                val context = activity.getString(R.string.remind_to_restore)
                ErrorTipDialog(activity, R.style.MyDialog).apply {
                    this.title = title
                    titleColor = R.color.error_tip_title
                    iconRes = 0
                    this.message = context
                            messageGravity = Gravity.CENTER_HORIZONTAL
                    showConfirm = true
                    showCancel = false
                    this.confirmText = confirmText
                            confirmColor = R.color.app_theme
                    this.cancelText = null
                            cancelColor = R.color.account_text
                    showClose = false
                    cancelOnTouchOutside = true
                    listener = PurchaseExitDialogListener(activity)
                }.show()
            }
        }

        @JvmStatic
        fun checkSubscriptionStatus(activity: PurchaseActivity) {
            // The PurchaseStateHandler built for this screen is handed to withPresenter, which is
            // reached from onRestored and onResultProfileGuide.
            activity.withPresenter(PurchaseStateHandler(activity))
        }
    }
}
