/*
 * Dialog callback for a GuidanceActivity that buys the currently selected SKU when a button is
 * clicked with a true flag.
 */
package app.purchase;

import android.app.Dialog;

import app.account.PurchaseViewModel;
import app.dialog.DialogListenerAdapter;

import com.torbelia.proxy.fast.purchase.ui.GuidanceActivity;

import org.jetbrains.annotations.Nullable;

public final class GuidancePurchaseDialogListener extends DialogListenerAdapter {
    public final GuidanceActivity activity;

    public GuidancePurchaseDialogListener(GuidanceActivity guidanceActivity) {
        this.activity = guidanceActivity;
    }

    @Override
    public void onButtonClick(@Nullable Dialog dialog, boolean z) {
        if (z) {
            GuidanceActivity guidanceActivity = this.activity;
            String str = guidanceActivity.getSelectedSku();
            // With no selected SKU the click does nothing: loading is not shown and no purchase
            // starts.
            if (str != null) {
                java.util.Objects.requireNonNull(str);
                // Loading is shown and the SKU stored before the purchase starts. A null guide
                // view model still leaves loading on with no purchase attempted.
                guidanceActivity.setLoading(true);
                guidanceActivity.setSelectedSku(str);
                PurchaseViewModel purchaseViewModel = guidanceActivity.getGuideViewModel();
                if (purchaseViewModel != null) {
                    purchaseViewModel.tryPurchase(str);
                }
            }
        }
    }
}
