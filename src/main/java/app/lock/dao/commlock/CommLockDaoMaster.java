package app.lock.dao.commlock;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torbelia.proxy.fast.applock.data.data.CommLockInfoDao.CommLockInfoDao;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class CommLockDaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper; raising it makes onUpgrade drop CommLock, losing all rows.
     */
    public static final int SCHEMA_VERSION = 1;

    public static class CommLockOpenHelper extends CommLockSqlHelper {
        // The given cursor factory is ignored; the default one is always used.
        public CommLockOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, null);
        }

        // Upgrades by dropping the table and creating it again.
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                db.execSQL("DROP TABLE " + ("IF EXISTS ") + "'CommLock'");
                onCreate(db);
        }


    }

    public CommLockDaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Needed before any session: the session looks up this DAO's config and throws a
        // NullPointerException if it is missing.
        registerDaoClass(CommLockInfoDao.class);
    }

    @Override
    public AbstractDaoSession newSession() {
        // Session scope: each session keeps its own cache of loaded entities.
        return new CommLockDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public AbstractDaoSession newSession(IdentityScopeType type) {
        return new CommLockDaoSession(db, type, daoConfigMap);
    }

}
