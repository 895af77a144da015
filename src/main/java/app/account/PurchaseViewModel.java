/*
 * Exposes the application's billing data to the UI and starts purchases. Purchases, SKU details
 * and response codes come from the billing lifecycle object held by APP, so all instances share
 * them. A purchase request is checked first against owned purchases and then against the loaded
 * SKU details. It ends either as a response code event or as BillingFlowParams posted on
 * purchaseFlowEvent.
 */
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

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import app.config.SingleEventLiveData;

public class PurchaseViewModel extends AndroidViewModel {

    /**
     * Carries the built BillingFlowParams to an observer; this model only posts them and never
     * launches the flow itself.
     */
    public SingleEventLiveData<BillingFlowParams> purchaseFlowEvent = new SingleEventLiveData<>();

    public SingleEventLiveData<Integer> responseCodeEvent = new SingleEventLiveData<>();

    public MutableLiveData<List<Purchase>> purchasesLiveData;

    public MutableLiveData<Map<String, SkuDetails>> skuDetailsLiveData;

    /**
     * The Application must be an APP. responseCodeEvent is replaced with the lifecycle's own
     * event, so codes posted here and codes posted by the lifecycle share one stream.
     */
    public PurchaseViewModel(Application application) {
        super(application);
        new SingleEventLiveData<>();
        APP app = (APP) application;
        purchasesLiveData = app.getBillingClientLifecycle().purchases;
        skuDetailsLiveData = app.getBillingClientLifecycle().skuDetails;
        responseCodeEvent = app.getBillingClientLifecycle().responseCode;
    }

    /**
     * Posts -1, shows the restore toast and returns false when an owned purchase has the same SKU.
     * Otherwise it returns true, even when launchBillingFlow then posts -2.
     */
    public boolean tryPurchase(String sku) {
        List<Purchase> purchases = purchasesLiveData.getValue();
        Purchase purchase = null;
        if (purchases != null) {
            for (Purchase owned : purchases) {
                if (sku.equals(owned.getSku())) {
                    purchase = owned;
                    break;
                }
            }
        }
        if (purchase != null) {
            responseCodeEvent.setValue(-1);
            Toast.makeText(APP.getAppContext(), "Already owned, Restore Please.", Toast.LENGTH_LONG).show();
            return false;
        }
        launchBillingFlow(sku);
        return true;
    }

    /**
     * Looks up SkuDetails by key in the loaded map. If the map is not loaded or lacks the key, it
     * posts -2 and builds nothing.
     */
    public final void launchBillingFlow(String skuType) {
        SkuDetails skuDetails;
        if (skuDetailsLiveData.getValue() != null) {
            skuDetails = skuDetailsLiveData.getValue().get(skuType);
        } else {
            skuDetails = null;
        }
        if (skuDetails == null) {
            responseCodeEvent.setValue(-2);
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
            String type = first.getType();
            for (SkuDetails details : skuDetailsList) {
                if (!type.equals(details.getType())) {
                    throw new IllegalArgumentException("SKUs should have the same type.");
                }
            }
        }
        BillingFlowParams billingParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build();
        purchaseFlowEvent.setValue(billingParams);
    }

}
