/*
 * Handles the dialog's negative button: it dismisses the dialog, marks no dialog as showing and
 * asks the handler's scheduler to run again after NEGATIVE_RETRY_DELAY.
 */
package app.ads.nativead;

import android.content.DialogInterface;

import java.util.Objects;

public class DialogNegativeListener implements DialogInterface.OnClickListener {
    public final ShowDialogTask owner;

    public DialogNegativeListener(ShowDialogTask showDialogTask) {
        this.owner = showDialogTask;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The cast throws ClassCastException before anything else runs if the callback is not an
        // AdDialogController.
        Objects.requireNonNull((AdDialogController) this.owner.owner.callback);
        dialogInterface.dismiss();
        // Clearing the shared flag lets a later dialog be shown.
        DialogState.dialogShowing.set(false);
        long longValue = this.owner.owner.sdk.get(AdSettingKey.NEGATIVE_RETRY_DELAY).longValue();
        AdHandler adHandler = this.owner.owner;
        adHandler.scheduler.schedule(longValue, adHandler.sdk, adHandler.callback);
    }
}
