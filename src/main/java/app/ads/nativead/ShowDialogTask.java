/*
 * Builds a dialog on the tracker's current activity, using title, message and button texts from
 * the settings, and shows it. The dialog is stored in the shared DialogState.dialog. The positive
 * and negative buttons are wired to the two listener classes, each of which clears the showing
 * flag.
 */
package app.ads.nativead;

import android.app.AlertDialog;

public class ShowDialogTask implements Runnable {
    public final AdHandler owner;

    public ShowDialogTask(AdHandler adHandler) {
        this.owner = adHandler;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Because of setCancelable(false), back or an outside tap cannot close the dialog, so it
        // ends only through a button, and each button resets dialogShowing.
        DialogState.dialog = new AlertDialog.Builder(this.owner.sdk.activityTracker.getCurrentActivity()).setTitle(this.owner.sdk.get(AdSettingKey.DIALOG_TITLE)).setMessage(this.owner.sdk.get(AdSettingKey.DIALOG_MESSAGE)).setCancelable(false).setPositiveButton(this.owner.sdk.get(AdSettingKey.DIALOG_POSITIVE_BUTTON), new DialogPositiveListener(this)).setNegativeButton(this.owner.sdk.get(AdSettingKey.DIALOG_NEGATIVE_BUTTON), new DialogNegativeListener(this)).create();
        DialogState.dialog.show();
    }
}
