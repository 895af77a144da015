/*
 * Dialog callback for a PurchaseActivity that runs checkSubscriptionStatus when a button click
 * arrives with a true flag and ignores a false flag.
 */
package app.purchase;

import android.app.Dialog;

import app.dialog.DialogListenerAdapter;

import com.torbelia.proxy.fast.purchase.ui.PurchaseActivity;

import org.jetbrains.annotations.Nullable;

public final class PurchaseExitDialogListener extends DialogListenerAdapter {
    public final PurchaseActivity activity;

    public PurchaseExitDialogListener(PurchaseActivity purchaseActivity) {
        this.activity = purchaseActivity;
    }

    @Override
    public void onButtonClick(@Nullable Dialog dialog, boolean z) {
        if (z) {
            PurchaseActivity.checkSubscriptionStatus(this.activity);
        }
    }
}
