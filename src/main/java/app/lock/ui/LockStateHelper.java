/*
 * Marks one package as locked in the stored app list.
 */
package app.lock.ui;

import de.greenrobot.dao.AbstractDao;

import app.lock.data.AppRepository;
import app.lock.entity.AppLockEntry;

public class LockStateHelper {
    public final AppLockAdapter adapter;

    public LockStateHelper(final AppLockAdapter a) {
        this.adapter = a;
    }

    public void lockApp(final String lockedPkg) {
        final AppRepository database = this.adapter.database;
        final AbstractDao dao = database.dao;
        if (dao == null) {
            return;
        }
        // Loads every row, sets locked on the first whose package name matches and writes it back
        // with insertOrReplace; with no match or no dao nothing is stored.
        for (final Object item : dao.loadAll()) {
            final AppLockEntry entry = (AppLockEntry) item;
            if (entry.packageName.equals(lockedPkg)) {
                entry.locked = Boolean.TRUE;
                database.dao.insertOrReplace(entry);
                return;
            }
        }
    }
}
