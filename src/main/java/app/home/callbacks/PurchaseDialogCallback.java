/*
 * Dialog listener that opens the purchase screen on any button press. The boolean is not checked,
 * so both positive and negative presses lead there.
 */
package app.home.callbacks;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import app.dialog.DialogListenerAdapter;
import com.torbelia.proxy.fast.purchase.ui.PurchaseActivity;

import org.jetbrains.annotations.Nullable;

public final class PurchaseDialogCallback extends DialogListenerAdapter {
    public final Context context;

    public PurchaseDialogCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onButtonClick(@Nullable Dialog dialog, boolean z) {
        this.context.startActivity(new Intent(this.context, PurchaseActivity.class));
    }
}
