/*
 * Holds the TimeLockInfoDao of DbHelper's process-wide time-lock session, fetched once when the
 * repository is constructed.
 */
package app.lock.data;

import android.content.Context;

import com.torbelia.proxy.fast.applock.data.data.TimeLockInfoDao.TimeLockInfoDao;

/**
 * The stored time-lock rows (table TimeLock).
 */
public class TimeLockRepository {
    public final TimeLockInfoDao dao;

    public TimeLockRepository(Context context) {
        this.dao = DbHelper.getTimeLockSession(context).timeLockDao;
    }
}
