package com.torbelia.proxy.fast.purchase.billing

import android.app.Activity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import app.config.SingleEventLiveData
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.torbelia.proxy.fast.base.APP
import app.account.PurchaseListener
import app.account.signin.AccountStore
import com.torbelia.proxy.fast.purchase.SkuCategory

/**
 * The app-wide Play Billing connection. Screens add it as a lifecycle observer: it connects when
 * one is created and disconnects when the last is destroyed. The purchases the store reports go to
 * [purchases] (the screens verify the unacknowledged ones with the server, which decides premium),
 * the subscription details to [skuDetails] by SKU, and failed flows to [responseCode].
 */
class BillingClientLifecycle(private val app: APP) : DefaultLifecycleObserver, PurchasesUpdatedListener,
    BillingClientStateListener, SkuDetailsResponseListener {

    /** Purchases owned by the store account, as last reported. */
    @JvmField
    val purchases = MutableLiveData<List<Purchase>>()

    /** Subscription details keyed by SKU. */
    @JvmField
    val skuDetails = MutableLiveData<Map<String, SkuDetails>>()

    /** Flow outcomes other than success: -1 already owned, -2 no details, 1 user cancelled. */
    @JvmField
    val responseCode = SingleEventLiveData<Int>()

    val purchasesLiveData: MutableLiveData<List<Purchase>>
        get() = purchases

    val purchaseEvent: MutableLiveData<List<Purchase>>
        get() = purchases

    private var billingClient: BillingClient? = null

    /** Screens observing this connection right now; it ends when the last one is destroyed. */
    private var observers = 0

    override fun onCreate(owner: LifecycleOwner) {
        observers++
        val client = billingClient ?: BillingClient.newBuilder(app)
            .setListener(this)
            .enablePendingPurchases()
            .build()
        billingClient = client
        if (!client.isReady) {
            client.startConnection(this)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        observers--
        val client = billingClient ?: return
        if (observers <= 0 && client.isReady) {
            client.endConnection()
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            querySkuDetails()
            queryPurchases()
        }
    }

    override fun onBillingServiceDisconnected() {
        // The next screen created connects again.
    }

    fun querySkuDetails() {
        val client = billingClient ?: return
        val params = SkuDetailsParams.newBuilder()
            .setType(BillingClient.SkuType.SUBS)
            .setSkusList(SKUS)
            .build()
        client.querySkuDetailsAsync(params, this)
    }

    override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<SkuDetails>?) {
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            return
        }
        val map = HashMap<String, SkuDetails>()
        skuDetailsList?.forEach { map[it.sku] = it }
        skuDetails.postValue(map)
    }

    fun queryPurchases() {
        val client = billingClient ?: return
        if (!client.isReady) {
            return
        }
        val result = client.queryPurchases(BillingClient.SkuType.SUBS)
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            processPurchases(result.purchasesList)
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchaseList: List<Purchase>?) {
        when (val code = billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> processPurchases(purchaseList)
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> responseCode.postValue(-1)
            else -> responseCode.postValue(code)
        }
    }

    private fun processPurchases(purchaseList: List<Purchase>?) {
        purchases.postValue(purchaseList ?: emptyList())
    }

    /**
     * Starts the store's purchase screen; a flow that cannot start reports its code on
     * [responseCode].
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): Int {
        val client = billingClient
        if (client == null || !client.isReady) {
            responseCode.postValue(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE)
            return BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE
        }
        val code = client.launchBillingFlow(activity, params).responseCode
        if (code != BillingClient.BillingResponseCode.OK) {
            responseCode.postValue(if (code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) -1 else code)
        }
        return code
    }

    fun launchPurchaseFlow(activity: Activity, params: BillingFlowParams): Int =
        launchBillingFlow(activity, params)

    /** Acknowledges a purchase the server has accepted, then reloads the owned purchases. */
    fun handlePurchase(purchaseToken: String) {
        val client = billingClient ?: return
        val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build()
        client.acknowledgePurchase(params) { result ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                queryPurchases()
            }
        }
    }

    fun processPurchase(purchaseToken: String) = handlePurchase(purchaseToken)

    companion object {
        @JvmField
        @Volatile
        var INSTANCE: BillingClientLifecycle? = null

        /**
         * Hands a new store purchase to a screen's listener for the server check: a signed-in
         * account (with an email) binds it to the account (onPurchaseSucceeded), otherwise the
         * device logs in by the order (onPurchaseAcknowledged). A purchase still pending at the
         * store is not sent; [onPending] runs instead.
         */
        @JvmStatic
        fun dispatchPurchase(listener: PurchaseListener, purchase: Purchase, onPending: () -> Unit) {
            if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
                onPending()
                return
            }
            if (!AccountStore.instance.userEmail.isNullOrEmpty()) {
                listener.onPurchaseSucceeded(purchase, purchase.sku)
            } else {
                listener.onPurchaseAcknowledged(purchase)
            }
        }

        val SKUS = listOf(
            SkuCategory.SKU_SUB_WEEK,
            SkuCategory.SKU_SUB_MONTHLY,
            SkuCategory.SKU_SUB_HALF_YEAR,
            SkuCategory.SKU_SUB_YEAR,
            SkuCategory.SKU_SUB_YEAR_PROMOTION
        )
    }
}
