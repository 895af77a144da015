/*
 * Builds a greenDAO session holding one DAO for the TimeLock table, using the config that
 * TimeLockDaoMaster registers.
 */
package app.lock.dao.timelock;

import android.database.sqlite.SQLiteDatabase;

import com.torbelia.proxy.fast.applock.data.data.TimeLockInfoDao.TimeLockInfoDao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

import app.lock.entity.TimeLockEntry;

public class TimeLockDaoSession extends AbstractDaoSession {

    public final TimeLockInfoDao timeLockDao;
    public final DaoConfig daoConfig;

    public TimeLockDaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity cache apart from other sessions made by the same
        // master.
        daoConfig = daoConfigMap.get(TimeLockInfoDao.class).clone();
        daoConfig.initIdentityScope(type);

        timeLockDao = new TimeLockInfoDao(daoConfig, this);

        // Lets the session's generic entity calls find this DAO by the TimeLockEntry class.
        registerDao(TimeLockEntry.class, timeLockDao);
    }

}
