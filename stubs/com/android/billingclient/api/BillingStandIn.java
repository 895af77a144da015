// Part of the Google Play Billing stand-in (no registry serves Play Billing): the "store" behind
// BillingClient. It answers unpaid: no purchases are owned, no SKU details are offered and a
// purchase flow ends cancelled by the user. Only a test's own call (the methods below) may offer
// SKU details, put an owned purchase in place or let the next purchase flow complete.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class BillingStandIn {
    private static final Map<String, SkuDetails> skuDetails = new LinkedHashMap<>();
    private static final Map<String, Purchase> ownedPurchases = new LinkedHashMap<>();
    private static Purchase nextFlowPurchase;

    private BillingStandIn() {
    }

    /** A test's own call: the store offers these details (by SKU). */
    public static synchronized void offerSkuDetails(String sku, String type, String price, String title) {
        try {
            JSONObject json = new JSONObject();
            json.put("productId", sku);
            json.put("type", type);
            json.put("price", price);
            json.put("title", title);
            json.put("description", title);
            skuDetails.put(sku, new SkuDetails(json.toString()));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A test's own call: builds a purchase of a SKU with a fresh order id and token (not yet acknowledged). */
    public static Purchase newPurchase(String sku) {
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA." + UUID.randomUUID().toString().substring(0, 18));
            json.put("purchaseToken", UUID.randomUUID().toString().replace("-", ""));
            json.put("productId", sku);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("acknowledged", false);
            return new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A test's own call: the account owns this purchase (returned by queryPurchases). */
    public static synchronized void addOwnedPurchase(Purchase purchase) {
        ownedPurchases.put(purchase.getPurchaseToken(), purchase);
    }

    /** A test's own call: the next purchase flow completes with this purchase instead of being cancelled. */
    public static synchronized void completeNextFlowWith(Purchase purchase) {
        nextFlowPurchase = purchase;
    }

    /** A test's own call: back to the unpaid store. */
    public static synchronized void reset() {
        skuDetails.clear();
        ownedPurchases.clear();
        nextFlowPurchase = null;
    }

    static synchronized List<SkuDetails> findSkuDetails(SkuDetailsParams params) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            SkuDetails details = skuDetails.get(sku);
            if (details != null && details.getType().equals(params.getSkuType())) {
                found.add(details);
            }
        }
        return found;
    }

    static synchronized List<Purchase> ownedPurchases(String skuType) {
        List<Purchase> owned = new ArrayList<>();
        for (Purchase purchase : ownedPurchases.values()) {
            SkuDetails details = skuDetails.get(purchase.getSku());
            if (details == null || details.getType().equals(skuType)) {
                owned.add(purchase);
            }
        }
        return owned;
    }

    static synchronized Purchase takeFlowPurchase(String sku) {
        Purchase purchase = nextFlowPurchase;
        if (purchase == null || !purchase.getSku().equals(sku)) {
            return null;
        }
        nextFlowPurchase = null;
        ownedPurchases.put(purchase.getPurchaseToken(), purchase);
        return purchase;
    }

    static synchronized boolean acknowledge(String purchaseToken) {
        Purchase purchase = ownedPurchases.get(purchaseToken);
        if (purchase == null) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(purchase.getOriginalJson());
            json.put("acknowledged", true);
            ownedPurchases.put(purchaseToken, new Purchase(json.toString(), purchase.getSignature()));
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
