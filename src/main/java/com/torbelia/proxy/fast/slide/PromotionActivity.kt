/*
 * Shows a timed sale screen that starts a purchase of the product id vip_year_no_trial and reacts
 * to the billing results. onCreate sets up three LiveData observers. Purchases from the
 * application-wide BillingClientLifecycle go to dispatchPurchase with this screen's single
 * PurchaseObserver. Billing flow params from PurchaseViewModel launch the billing UI, and response
 * codes hide the loading state and, on user cancellation, offer to continue. A countdown task is
 * posted on the activity's own handler, which is cleared on close and on destroy, while the
 * companion helpers show error dialogs and post a delayed finish task on a separate main-looper
 * handler.
 */
package com.torbelia.proxy.fast.slide

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.base.lib.framework.ui.activity.DarkmagicAppCompatActivity
import com.torbelia.proxy.fast.base.APP
import com.torbelia.proxy.fast.purchase.billing.BillingClientLifecycle
import kotlin.jvm.internal.Ref
import unnamed.ActionDispatcher
import unnamed.PurchaseResultLambda
import vpn.fastvpn.freevpn.R
import app.account.PurchaseViewModel
import app.account.net.RequestHeaders
import app.analytics.AnalyticsManager
import app.analytics.CommonConstants
import app.config2.MainConfig
import app.dialog.ErrorTipDialog
import app.proxy.ui.PromotionContactDialogListener
import app.proxy.ui.PromotionCountdownTask
import app.proxy.ui.PromotionExitDialogListener
import app.proxy.ui.PromotionFinishTask
import app.proxy.ui.PromotionPayDialogListener
import app.proxy.ui.PromotionPurchaseCallback

class PromotionActivity : DarkmagicAppCompatActivity() {
  var viewModel: PurchaseViewModel? = null
  var billingLifecycle: BillingClientLifecycle? = null
  /**
   * The no-argument Handler binds to the looper of the thread creating the activity. The countdown
   * task is posted here, so clearing this handler stops it.
   */
  var handler: Handler = Handler()

  fun onClick(v: View?) {
    val id = v?.id
    when (id) {
      R.id.img_close -> {
        // Pending tasks are removed before finishing, so the countdown does not keep posting after
        // the screen closes.
        handler.removeCallbacksAndMessages(null) // removes all callbacks
        finish()
      }
      R.id.tv_terms -> {
        // pageType is a shared static read by WebViewActivity, so it must be set before
        // startActivity; this screen uses 2 for terms and 3 for policy.
        WebViewActivity.pageType = 2
        startActivity(Intent(this, WebViewActivity::class.java))
      }
      R.id.tv_policy -> {
        WebViewActivity.pageType = 3
        startActivity(Intent(this, WebViewActivity::class.java))
      }
      R.id.tv_start -> {
        AnalyticsManager.getInstance().logEvent("click_payment_start")
        CommonConstants.empty = "summer_sale_success"
        // The loading state stays up until a response code arrives and the responseCodeEvent
        // observer calls showLoading(false).
        showLoading()
        viewModel?.tryPurchase("vip_year_no_trial")
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    viewModel = ViewModelProvider(this)[PurchaseViewModel::class.java]
    billingLifecycle = (application as APP).billingClientLifecycle
    // Registering the shared billing lifecycle ties it to this activity's lifecycle; any
    // exception, including a null billingLifecycle hitting the !!, is swallowed.
    try {
      (this.lifecycle).addObserver(billingLifecycle!!)
    } catch (_: Exception) {
    }
    // Only the first unacknowledged purchase is dispatched: for [acknowledged A, unacknowledged B,
    // unacknowledged C] only B is passed on, and a null or empty list does nothing.
    billingLifecycle?.purchasesLiveData?.observe(this, object : Observer<Any?> {
      override fun onChanged(o: Any?) {
        (o as List<Purchase>?)?.let {
          // take the first purchase that is not acknowledged yet
          var purchase: Purchase? = null
          for (item in it) {
            if (!item.isAcknowledged) {
              purchase = item
              break
            }
          }
          purchase
            ?.let {
              // The same listener is passed both directly and inside the ActionDispatcher.
              BillingClientLifecycle.dispatchPurchase(purchaseListener, it,
                ActionDispatcher(60, purchaseListener))
            }
        }
      }
    })
    viewModel?.purchaseFlowEvent?.observe(this, object : Observer<Any?> {
      override fun onChanged(o: Any?) {
        (o as BillingFlowParams?)?.let {
          // The flow is launched from this activity only when a billing lifecycle is present;
          // otherwise the params are dropped.
          if (billingLifecycle != null) billingLifecycle!!.launchBillingFlow(this@PromotionActivity, it)
        }
      }
    })

    viewModel?.responseCodeEvent?.observe(this, object : Observer<Any?> {
      override fun onChanged(o: Any?) {
        (o as Int?).let {
          showLoading(false)
          when (it) {
            // Disconnected, unsupported and timeout codes only hide the loading state and show no
            // dialog.
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED, BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> {
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
              // purchase not completed, offer to continue
              if (!isFinishing && !isDestroyed) {
                val confirm: String = getString(R.string.continue_value)
                val message: String = getString(R.string.vip_not_complete)
                val cancel: String = getString(R.string.no_thanks)
                val dialog: ErrorTipDialog = ErrorTipDialog(this@PromotionActivity, R.style.MyDialog)
                dialog.title = ""
                dialog.titleColor = R.color.error_tip_title
                dialog.iconRes = 0
                dialog.message = message
                dialog.messageGravity = Gravity.CENTER_HORIZONTAL
                dialog.showConfirm = true
                dialog.showCancel = true
                dialog.confirmText = confirm
                dialog.confirmColor = R.color.app_theme
                dialog.cancelText = cancel
                dialog.cancelColor = R.color.account_text
                dialog.showClose = false
                dialog.cancelOnTouchOutside = true
                // The confirm and cancel choices are handled by PromotionPayDialogListener, which
                // holds this activity.
                dialog.listener = PromotionPayDialogListener(this@PromotionActivity)
                dialog.show()
              }
            }
            else -> {
            }
          }
        }
      }
    })
    val lastShowTime = MainConfig.getInstance().getLong(MainConfig.getInstance().lastShowPromotionKey, 0)
    val endMillisecond = intent.getLongExtra("extra", 0) // unit: ms
    val endSecond = Ref.LongRef()
    // Remaining seconds are the extra minus the time since the last show, for example (600000 −
    // 120000) / 1000 = 480. LongRef is a mutable box, so the task and this screen share one value.
    endSecond.element = (endMillisecond - (System.currentTimeMillis() - lastShowTime)) / 1000 // current time offset.

    // The first tick runs on the next loop of this handler, not synchronously.
    handler.post(PromotionCountdownTask(this, endSecond))
    AnalyticsManager.getInstance().logEvent("sale_payment_show")
  }

  override fun getLayoutId(): Int {
    return R.layout.activity_promotion
  }

  override fun onDestroy() {
    try {
      (this.lifecycle).removeObserver(billingLifecycle!!)
    } catch (_: Exception) {
    }
    handler.removeCallbacksAndMessages(null) // removes all callbacks
    super.onDestroy()
  }

  /**
   * A single listener instance is used both for dispatchPurchase and as the owner inside the
   * purchase callbacks.
   */
  val purchaseListener: PurchaseListener = PurchaseObserver()

  val billingClientLifecycle: BillingClientLifecycle?
    get() = billingLifecycle

  /**
   * This public wrapper lets other classes toggle the loading state of this screen.
   */
  fun setLoading(show: Boolean) {
    showLoading(show)
  }

  /** The purchase listener of this screen; the callbacks reach the screen through it. */
  interface PurchaseListener : app.account.PurchaseListener {
    val activity: PromotionActivity
    fun activity(): PromotionActivity = activity
  }

  /** The same listener, as the owner the purchase callbacks hold. */
  interface PromotionOwner : PurchaseListener

  /** The one listener object of this screen (`outer` is the screen). */
  inner class PurchaseObserver : PromotionOwner {
    override val activity: PromotionActivity
      get() = this@PromotionActivity
    val outer: PromotionActivity
      get() = this@PromotionActivity

    override fun onPurchaseSucceeded(purchase: Purchase, s: String?) {
      // A successful purchase is checked through RequestHeaders, with a callback holding both this
      // listener and the purchase.
      RequestHeaders.checkPurchase(purchase, PromotionPurchaseCallback(this, purchase))
    }

    override fun onPurchaseAcknowledged(purchase: Purchase) {
      val handler = PurchaseResultLambda(1, this, purchase)
      // A null result code from submitPurchase is passed on as 0.
      RequestHeaders.submitPurchase(purchase) { success, code -> handler(success, code ?: 0) }
    }
  }

  var viewCache: HashMap<Int, View>? = null
  /**
   * The map is created on first use. The first call for an id looks the view up and stores it, and
   * later calls return the stored view without searching again.
   */
  fun findCachedView(id: Int): View {
    @SuppressLint("UseSparseArrays") val cache: HashMap<Int, View> = viewCache ?: HashMap<Int, View>().also { viewCache = it }
    return cache[id] ?: findViewById<View>(id).also { cache[id] = it }
  }

  companion object {
    /**
     * Passed as iconRes to both companion dialogs, the same value the cancel dialog in onCreate
     * sets with a literal 0.
     */
    const val defaultFlag: Int = 0

    @JvmStatic
    fun showConnectionFailedDialog(activity: PromotionActivity) {
      with(activity) {
        if (!isFinishing && !isDestroyed) {
          val title: String = getString(R.string.connection_failed)
          val confirm: String = getString(R.string.ok)
          val message: String = getString(R.string.remind_to_restore)
          val dialog: ErrorTipDialog = ErrorTipDialog(
            activity,
            R.style.MyDialog
          )
          dialog.title = title
          dialog.titleColor = R.color.error_tip_title
          dialog.iconRes = defaultFlag
          dialog.message = message
          dialog.messageGravity = Gravity.CENTER_HORIZONTAL
          dialog.showConfirm = true
          dialog.showCancel = false
          dialog.confirmText = confirm
          dialog.confirmColor = R.color.app_theme
          dialog.cancelText = null
          dialog.cancelColor = R.color.account_text
          dialog.showClose = false
          dialog.cancelOnTouchOutside = true
          dialog.listener = PromotionExitDialogListener(activity)
          dialog.show()
        }
      }
    }

    @JvmStatic
    fun showInvalidSubscriptionDialog(activity: PromotionActivity) {
      with(activity) {
        if (!this.isFinishing && !this.isDestroyed) {
          val title: String = this.getString(R.string.invalid_subscription)
          val confirm: String = this.getString(R.string.ok)
          val message: String = this.getString(R.string.invalid_contact)
          val dialog: ErrorTipDialog = ErrorTipDialog(
            activity,
            R.style.MyDialog
          )
          dialog.title = title
          dialog.titleColor = R.color.error_tip_title
          dialog.iconRes = defaultFlag
          dialog.message = message
          dialog.messageGravity = Gravity.CENTER_HORIZONTAL
          dialog.showConfirm = true
          dialog.showCancel = false
          dialog.confirmText = confirm
          dialog.confirmColor = R.color.app_theme
          dialog.cancelText = null
          dialog.cancelColor = R.color.account_text
          dialog.showClose = false
          dialog.cancelOnTouchOutside = true
          dialog.listener = PromotionContactDialogListener(activity)
          dialog.show()
        }
      }
    }

    /**
     * Posts the finish task to the main thread after a short delay.
     */
    /** After the profile notice (whatever its answer), the delayed check follows. */
    @JvmStatic
    fun onResultProfileGuide(activity: PromotionActivity, back: Boolean) {
      // The back flag is not read.
      onRestored(activity)
    }

    /** The status was refreshed after a verified purchase: the delayed check follows. */
    @JvmStatic
    fun onRestored(activity: PromotionActivity) {
      scheduleDelayedCheck(activity)
    }

    @JvmStatic
    fun scheduleDelayedCheck(activity: PromotionActivity) {
      // A fresh main-looper Handler is used, not the activity's handler, so onDestroy's
      // removeCallbacksAndMessages does not cancel this 100 ms task.
      android.os.Handler(Looper.getMainLooper()).postDelayed(PromotionFinishTask(activity), 100L)
    }
  }
}
