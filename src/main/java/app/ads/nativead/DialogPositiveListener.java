/*
 * Handles the dialog's positive button: if the controller's activity is still alive, a
 * DialogActionTask is posted on the UI thread after POSITIVE_ACTION_DELAY. The dialog is then
 * dismissed and the showing flag cleared.
 */
package app.ads.nativead;

import android.app.Activity;
import android.content.DialogInterface;

import com.applovin.sdk.AppLovinSdkUtils;

public class DialogPositiveListener implements DialogInterface.OnClickListener {
    public final ShowDialogTask owner;

    public DialogPositiveListener(ShowDialogTask showDialogTask) {
        this.owner = showDialogTask;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        AdDialogController adDialogController = (AdDialogController) this.owner.owner.callback;
        // The weak reference may already be cleared; in that case no action is posted, but the
        // dialog is still dismissed.
        if (adDialogController.activityRef.get() != null) {
            Activity activity = adDialogController.activityRef.get();
            long longValue = adDialogController.sdk.get(AdSettingKey.POSITIVE_ACTION_DELAY).longValue();
            AppLovinSdkUtils.runOnUiThreadDelayed(new DialogActionTask(adDialogController, activity), longValue);
        }
        // Runs on both branches, so the dialog always closes and the showing flag is always reset.
        dialogInterface.dismiss();
        DialogState.dialogShowing.set(false);
    }
}
