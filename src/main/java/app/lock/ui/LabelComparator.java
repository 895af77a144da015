/*
 * Orders entries by their app label, trimmed and compared without case, loading the labels through
 * the adapter's PackageManager.
 */
package app.lock.ui;

import java.util.Comparator;

import app.lock.entity.AppLockEntry;

public class LabelComparator implements Comparator<AppLockEntry> {
    public final AppLockAdapter adapter;

    public LabelComparator(final AppLockAdapter a) {
        this.adapter = a;
    }

    @Override
    public int compare(AppLockEntry lhs, AppLockEntry rhs) {
        // An entry without appInfo compares equal to anything.
        if (lhs.appInfo == null || rhs.appInfo == null) {
            return 0;
        }
        return String.valueOf(lhs.appInfo.loadLabel(this.adapter.packageManager)).trim().compareToIgnoreCase(String.valueOf(rhs.appInfo.loadLabel(this.adapter.packageManager)).trim());
    }
}
