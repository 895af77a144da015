package app.account;

import android.app.Application;
import android.widget.Toast;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.torbelia.proxy.fast.base.APP;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.config.SingleEventLiveData;
import v0.q.q;

public class PurchaseViewModel extends v0.q.a_2 {

    public SingleEventLiveData<BillingFlowParams> purchaseFlowEvent = new SingleEventLiveData<>();

    public SingleEventLiveData<Integer> responseCodeEvent = new SingleEventLiveData<>();

    public q<List<Purchase>> purchasesLiveData;

    public q<Map<String, SkuDetails>> skuDetailsLiveData;

    public PurchaseViewModel(Application application) {
        super(application);
        new SingleEventLiveData<>();
        APP app = (APP) application;
        // The cast requires the Application to be APP; purchases and SKU details come from its
        // billing manager.
        purchasesLiveData = app.getBillingManager().purchases;
        skuDetailsLiveData = app.getBillingManager().skuDetails;
        // Replaces the instance built by the field initializer, so response codes go to the
        // billing manager's shared event.
        responseCodeEvent = app.getBillingManager().responseCode;
    }

    /**
     * Refuses an SKU already in the purchase list with code -1 and a toast, returning false;
     * otherwise returns true, even when launchBillingFlow then reports -2.
     */
    public boolean tryPurchase(String sku) {
        List<Purchase> purchases = purchasesLiveData.d();
        Purchase purchase = null;
        // No purchase list yet counts as owning nothing.
        if (purchases != null) {
            for (Purchase owned : purchases) {
                // sku must be non-null, or equals throws NullPointerException.
                if (sku.equals(owned.c())) {
                    purchase = owned;
                    break;
                }
            }
        }
        if (purchase != null) {
            responseCodeEvent.h(-1);
            Toast.makeText(APP.getAppContext(), "Already owned, Restore Please.", Toast.LENGTH_LONG).show();
            return false;
        }
        launchBillingFlow(sku);
        return true;
    }

    /**
     * Posts code -2 and stops when the details map is absent or lacks this SKU; otherwise posts
     * one-item flow params on purchaseFlowEvent.
     */
    public final void launchBillingFlow(String skuType) {
        SkuDetails skuDetails;
        if (skuDetailsLiveData.d() != null) {
            skuDetails = skuDetailsLiveData.d().get(skuType);
        } else {
            skuDetails = null;
        }
        if (skuDetails == null) {
            responseCodeEvent.h(-2);
            return;
        }
        ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();
        skuDetailsList.add(skuDetails);
        if (skuDetailsList.isEmpty()) {
            throw new IllegalArgumentException("SkuDetails must be provided.");
        }
        for (SkuDetails details : skuDetailsList) {
            if (details == null) {
                throw new IllegalArgumentException("SKU cannot be null.");
            }
        }
        if (skuDetailsList.size() > 1) {
            SkuDetails first = skuDetailsList.get(0);
            String type = first.b();
            for (SkuDetails details : skuDetailsList) {
                if (!type.equals(details.b())) {
                    throw new IllegalArgumentException("SKUs should have the same type.");
                }
            }
            String packageName = first.c();
            for (SkuDetails details : skuDetailsList) {
                if (!packageName.equals(details.c())) {
                    throw new IllegalArgumentException("All SKUs must have the same package name.");
                }
            }
        }
        BillingFlowParams billingParams = new BillingFlowParams();
        billingParams.a = !skuDetailsList.get(0).c().isEmpty();
        billingParams.b = null;
        billingParams.e = null;
        billingParams.c = null;
        billingParams.d = null;
        billingParams.f = 0;
        billingParams.g = skuDetailsList;
        billingParams.h = false;
        purchaseFlowEvent.h(billingParams);
    }

}
