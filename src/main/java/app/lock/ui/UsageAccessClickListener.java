/*
 * OK handler of the usage-access dialog: opens the system usage access settings screen through the
 * row's activity with startActivityForResult, then dismisses the dialog.
 */
package app.lock.ui;

import android.content.DialogInterface;
import android.content.Intent;

public class UsageAccessClickListener implements DialogInterface.OnClickListener {
    public final RowClickListener helper;

    public UsageAccessClickListener(final RowClickListener helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        this.helper.adapter.activity.startActivityForResult(new Intent("android.settings.USAGE_ACCESS_SETTINGS"), 5000);
        dialogInterface.dismiss();
    }
}
