/*
 * Dialog callback for a GuidanceActivity that calls showGuideDelayed when a button click arrives
 * with a true flag and ignores a false flag.
 */
package app.purchase;

import android.app.Dialog;

import app.dialog.DialogListenerAdapter;

import com.torbelia.proxy.fast.purchase.ui.GuidanceActivity;

import org.jetbrains.annotations.Nullable;

public final class GuidanceExitDialogListener extends DialogListenerAdapter {
    public final GuidanceActivity activity;

    public GuidanceExitDialogListener(GuidanceActivity guidanceActivity) {
        this.activity = guidanceActivity;
    }

    @Override
    public void onButtonClick(@Nullable Dialog dialog, boolean z) {
        if (z) {
            GuidanceActivity.showGuideDelayed(this.activity);
        }
    }
}
