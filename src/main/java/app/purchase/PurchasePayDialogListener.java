/*
 * Dialog callback for a PurchaseActivity that buys its selected SKU when a button is clicked with
 * a true flag.
 */
package app.purchase;

import android.app.Dialog;

import app.dialog.DialogListenerAdapter;

import com.torbelia.proxy.fast.purchase.ui.PurchaseActivity;

import org.jetbrains.annotations.Nullable;

public final class PurchasePayDialogListener extends DialogListenerAdapter {
    public final PurchaseActivity activity;

    public PurchasePayDialogListener(PurchaseActivity purchaseActivity) {
        this.activity = purchaseActivity;
    }

    @Override
    public void onButtonClick(@Nullable Dialog dialog, boolean z) {
        if (z) {
            PurchaseActivity purchaseActivity = this.activity;
            String str = purchaseActivity.selectedSku;
            // The SKU is read from the activity's field at click time. When none is selected, the
            // click does nothing.
            if (str != null) {
                java.util.Objects.requireNonNull(str);
                purchaseActivity.purchaseSku(str);
            }
        }
    }
}
