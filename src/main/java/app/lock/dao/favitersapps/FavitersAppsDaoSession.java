/*
 * Builds a greenDAO session holding one DAO for the FAVITER_APPS table, using the config that
 * FavitersAppsDaoMaster registers.
 */
package app.lock.dao.favitersapps;

import android.database.sqlite.SQLiteDatabase;

import com.torbelia.proxy.fast.applock.data.data.FaviterAppsDao.FaviterAppsDao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

import app.lock.entity.PackageEntry;

public class FavitersAppsDaoSession extends AbstractDaoSession {

    public final FaviterAppsDao favitersAppsDao;
    public final DaoConfig daoConfig;

    public FavitersAppsDaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity cache apart from other sessions made by the same
        // master.
        daoConfig = daoConfigMap.get(FaviterAppsDao.class).clone();
        daoConfig.initIdentityScope(type);

        favitersAppsDao = new FaviterAppsDao(daoConfig, this);

        // Lets the session's generic entity calls find this DAO by the PackageEntry class.
        registerDao(PackageEntry.class, favitersAppsDao);
    }

}
