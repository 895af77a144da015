package app.lock.data;

import android.content.Context;

import com.torbelia.proxy.fast.applock.data.data.CommLockInfoDao.CommLockInfoDao;

import java.util.ArrayList;
import java.util.List;

import app.lock.entity.AppLockEntry;

/**
 * The stored lock entries (table CommLock), one per launcher app. dao stays null until init().
 */
public class AppRepository {
    public final Context context;
    public CommLockInfoDao dao;
    public FavoriteApps filter;

    public AppRepository(Context context) {
        this.context = context;
    }

    public void init() {
        this.dao = DbHelper.getCommLockSession(this.context).commLockDao;
        this.filter = new FavoriteApps(this.context);
    }

    public List<AppLockEntry> getAllApps() {
        if (this.dao == null) {
            return new ArrayList<>();
        }
        return this.dao.loadAll();
    }

    /**
     * True when a stored entry for the package is locked.
     */
    public boolean isLocked(String packageName) {
        if (this.dao == null) {
            return false;
        }
        List<AppLockEntry> entries = this.dao.queryBuilder().where(CommLockInfoDao.Properties.PackageName.eq(packageName)).list();
        for (AppLockEntry entry : entries) {
            if (Boolean.TRUE.equals(entry.locked)) {
                return true;
            }
        }
        return false;
    }
}
