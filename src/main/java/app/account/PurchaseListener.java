/*
 * Callback contract for a successful purchase, which includes its SKU type, and for an
 * acknowledged purchase.
 */
package app.account;

import com.android.billingclient.api.Purchase;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PurchaseListener {

    void onPurchaseSucceeded(@NotNull Purchase purchase, @Nullable String skuType);

    void onPurchaseAcknowledged(@NotNull Purchase purchase);

}
