/*
 * Builds a greenDAO session holding one DAO for the CommLock table, using the config that
 * CommLockDaoMaster registers.
 */
package app.lock.dao.commlock;

import android.database.sqlite.SQLiteDatabase;

import com.torbelia.proxy.fast.applock.data.data.CommLockInfoDao.CommLockInfoDao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

import app.lock.entity.AppLockEntry;

public class CommLockDaoSession extends AbstractDaoSession {

    public final CommLockInfoDao commLockDao;
    public final DaoConfig daoConfig;

    public CommLockDaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity cache apart from other sessions made by the same
        // master.
        daoConfig = daoConfigMap.get(CommLockInfoDao.class).clone();
        daoConfig.initIdentityScope(type);

        commLockDao = new CommLockInfoDao(daoConfig, this);

        // Lets the session's generic entity calls find this DAO by the AppLockEntry class.
        registerDao(AppLockEntry.class, commLockDao);
    }

}
