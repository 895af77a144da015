/*
 * Click handler for the upgrade panel: the close button hides the top view of the activity's view
 * stack, and any other view opens this app's Play Store page. Before opening the store, it checks
 * that Play services are available and that the Play Store package is installed. If either check
 * fails, it shows a long toast instead.
 */
package app.home.callbacks;

import android.view.View;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.torbelia.proxy.fast.base.APP;
import com.torbelia.proxy.fast.home.ui.MainActivity;

import app.support.helper.SupportHelper;
import vpn.fastvpn.freevpn.R;

public final class UpgradeClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public UpgradeClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.upgrade_close) {
            this.activity.viewStack.hideTopVisible();
            return;
        }
        // Becomes true only when Play services are available but the Play Store package lookup
        // failed.
        boolean storeMissing = false;
        int isGooglePlayServicesAvailable = GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(this.activity);
        // The store page can only be opened with Play services and the Play Store app installed
        if (isGooglePlayServicesAvailable == ConnectionResult.SUCCESS) {
            boolean storeInstalled = false;
            try {
                // Throws when the Play Store package is not installed, which leaves storeInstalled false.
                APP.getAppContext().getPackageManager().getApplicationInfo("com.android.vending", 0);
                storeInstalled = true;
            } catch (Exception unused) {
            }
            if (!storeInstalled) {
                storeMissing = true;
            }
        }
        // Unavailable Play services and a missing store both end here with the failure toast,
        // shown through the application context.
        if (isGooglePlayServicesAvailable != ConnectionResult.SUCCESS || storeMissing) {
            Toast.makeText(APP.getAppContext(), this.activity.getString(R.string.toast_upgrade_jump_failed), Toast.LENGTH_LONG).show();
            return;
        }
        SupportHelper.INSTANCE.openInPlayStore(this.activity.getPackageName());
    }
}
