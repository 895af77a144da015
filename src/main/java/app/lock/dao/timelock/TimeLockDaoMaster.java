package app.lock.dao.timelock;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torbelia.proxy.fast.applock.data.data.TimeLockInfoDao.TimeLockInfoDao;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class TimeLockDaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper; raising it makes onUpgrade drop TimeLock, losing all stored
     * rows.
     */
    public static final int SCHEMA_VERSION = 1;

    public static class TimeLockOpenHelper extends TimeLockSqlHelper {
        // The given cursor factory is ignored; the default one is always used.
        public TimeLockOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, null);
        }

        // Upgrades by dropping the table and creating it again.
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                db.execSQL("DROP TABLE " + ("IF EXISTS ") + "'TimeLock'");
                onCreate(db);
        }


    }

    public TimeLockDaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Needed before any session: the session looks up this DAO's config and throws a
        // NullPointerException if it is missing.
        registerDaoClass(TimeLockInfoDao.class);
    }

    @Override
    public AbstractDaoSession newSession() {
        // Session scope: each session keeps its own cache of loaded entities.
        return new TimeLockDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public AbstractDaoSession newSession(IdentityScopeType type) {
        return new TimeLockDaoSession(db, type, daoConfigMap);
    }

}
