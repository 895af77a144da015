/*
 * Handles a click on one app row, toggling its lock. Unlocking needs no permission; locking first
 * requires usage access and otherwise shows a dialog whose OK button opens the system settings
 * screen through UsageAccessClickListener.
 */
package app.lock.ui;

import android.app.AlertDialog;
import android.view.View;

import de.greenrobot.dao.AbstractDao;

import app.analytics.AnalyticsManager;
import app.lock.data.AppRepository;
import app.lock.entity.AppLockEntry;
import vpn.fastvpn.freevpn.R;

public class RowClickListener implements View.OnClickListener {
    public final AppLockAdapter adapter;
    public final AppLockEntry entry;

    public RowClickListener(final AppLockAdapter a, final AppLockEntry e) {
        this.adapter = a;
        this.entry = e;
    }

    @Override
    public void onClick(final View view) {
        // The row view carries its ViewHolder as its tag, set in getView.
        final ViewHolder h = (ViewHolder) view.getTag();
        // The decision uses the entry captured when the row was bound.
        if (this.entry.locked) {
            h.lockBox.setChecked(false);
            // mark the stored entry as unlocked
            final AppRepository database = this.adapter.lockHelper.adapter.database;
            final AbstractDao dao = database.dao;
            if (dao != null) {
                // Scans all stored rows for the first one with the same package name and saves it
                // as unlocked; no match or a missing dao leaves the store unchanged.
                for (final Object item : dao.loadAll()) {
                    final AppLockEntry stored = (AppLockEntry) item;
                    if (stored.packageName.equals(this.entry.packageName)) {
                        stored.locked = Boolean.FALSE;
                        database.dao.insertOrReplace(stored);
                        break;
                    }
                }
            }
            this.adapter.logPackage(this.entry.packageName);
        } else if (AppLockAdapter.isUsageAccessMissing(this.adapter.activity)) {
            new AlertDialog.Builder(this.adapter.activity).setTitle("Permission Required").setIcon(R.mipmap.ic_launcher).setMessage("This application requires access to Usage State Service.Please click 'OK' for enable Or go to Setting->Security->Usage State .").setPositiveButton(android.R.string.yes, new UsageAccessClickListener(this)).show();
        } else {
            // The check box is updated here, and lockApp then writes the stored row.
            h.lockBox.setChecked(true);
            this.adapter.lockHelper.lockApp(this.entry.packageName);
            this.adapter.logPackage(this.entry.packageName);
            AnalyticsManager.getInstance().logEvent("applock_use_situation");
        }
    }
}
