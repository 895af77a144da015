/*
 * Dialog callback for a PromotionActivity that starts a purchase when a button is clicked with a
 * true flag.
 */
package app.proxy.ui;

import android.app.Dialog;

import app.account.PurchaseViewModel;
import app.dialog.DialogListenerAdapter;

import com.torbelia.proxy.fast.slide.PromotionActivity;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

public final class PromotionPayDialogListener extends DialogListenerAdapter {
    public final PromotionActivity activity;

    public PromotionPayDialogListener(PromotionActivity promotionActivity) {
        this.activity = promotionActivity;
    }

    @Override
    public void onButtonClick(@Nullable Dialog dialog, boolean z) {
        if (z) {
            PromotionActivity promotionActivity = this.activity;
            Objects.requireNonNull(promotionActivity);
            // Mask 1: the first argument falls back to its default value
            promotionActivity.showLoading();
            // The view model can be null. In that case the loading indicator has already been
            // requested but no purchase is attempted.
            PurchaseViewModel purchaseViewModel = promotionActivity.getViewModel();
            if (purchaseViewModel != null) {
                // The SKU is fixed here: every confirmed click tries "vip_year_no_trial", whatever
                // plan the screen shows.
                purchaseViewModel.tryPurchase("vip_year_no_trial");
            }
        }
    }
}
