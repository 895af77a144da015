/*
 * Dialog callback for a PromotionActivity that schedules its delayed check when a button click
 * arrives with a true flag and ignores a false flag.
 */
package app.proxy.ui;

import android.app.Dialog;

import app.dialog.DialogListenerAdapter;

import com.torbelia.proxy.fast.slide.PromotionActivity;

import org.jetbrains.annotations.Nullable;

public final class PromotionExitDialogListener extends DialogListenerAdapter {
    public final PromotionActivity activity;

    public PromotionExitDialogListener(PromotionActivity promotionActivity) {
        this.activity = promotionActivity;
    }

    @Override
    public void onButtonClick(@Nullable Dialog dialog, boolean z) {
        if (z) {
            PromotionActivity.scheduleDelayedCheck(this.activity);
        }
    }
}
