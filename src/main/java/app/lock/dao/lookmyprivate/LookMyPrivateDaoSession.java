/*
 * Builds a greenDAO session holding one DAO for the lookMyPrivate table, using the config that
 * LookMyPrivateDaoMaster registers.
 */
package app.lock.dao.lookmyprivate;

import android.database.sqlite.SQLiteDatabase;

import com.torbelia.proxy.fast.applock.data.data.LookMyPrivateDao.LookMyPrivateDao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

import app.lock.entity.LookMyPrivateEntry;

public class LookMyPrivateDaoSession extends AbstractDaoSession {

    public final LookMyPrivateDao lookMyPrivateDao;
    public final DaoConfig daoConfig;

    public LookMyPrivateDaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity cache apart from other sessions made by the same
        // master, so each applies its own scope type.
        daoConfig = daoConfigMap.get(LookMyPrivateDao.class).clone();
        daoConfig.initIdentityScope(type);

        lookMyPrivateDao = new LookMyPrivateDao(daoConfig, this);

        // Lets the session's generic entity calls find this DAO by the LookMyPrivateEntry class.
        registerDao(LookMyPrivateEntry.class, lookMyPrivateDao);
    }

}
