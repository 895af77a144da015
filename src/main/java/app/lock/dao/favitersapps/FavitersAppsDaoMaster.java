package app.lock.dao.favitersapps;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torbelia.proxy.fast.applock.data.data.FaviterAppsDao.FaviterAppsDao;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class FavitersAppsDaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper; raising it makes onUpgrade drop FAVITER_APPS, losing all stored
     * rows.
     */
    public static final int SCHEMA_VERSION = 1;

    public static class FavitersAppsOpenHelper extends FavitersAppsSqlHelper {
        // The given cursor factory is ignored; the default one is always used.
        public FavitersAppsOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, null);
        }

        // Upgrades by dropping the table and creating it again.
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                db.execSQL("DROP TABLE " + ("IF EXISTS ") + "'FAVITER_APPS'");
                onCreate(db);
        }


    }

    public FavitersAppsDaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Needed before any session: the session looks up this DAO's config and throws a
        // NullPointerException if it is missing.
        registerDaoClass(FaviterAppsDao.class);
    }

    @Override
    public AbstractDaoSession newSession() {
        return new FavitersAppsDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public AbstractDaoSession newSession(IdentityScopeType type) {
        // The given scope applies only to the new session, since the session clones its config.
        return new FavitersAppsDaoSession(db, type, daoConfigMap);
    }

}
