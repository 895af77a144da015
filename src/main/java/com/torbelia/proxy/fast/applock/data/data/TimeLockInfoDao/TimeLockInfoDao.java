/*
 * Maps TimeLockEntry objects to and from TimeLock rows, each holding an Integer time value and a
 * package name, keyed by _id. bindValues writes id, time value and package name into statement
 * slots 1 to 3. readKey and the readEntity overloads read them back from cursor columns offset to
 * offset+2 in the same order. After an insert, updateKeyAfterInsert copies the new row id into the
 * entity.
 */
package com.torbelia.proxy.fast.applock.data.data.TimeLockInfoDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import app.lock.dao.timelock.TimeLockDaoSession;
import app.lock.entity.TimeLockEntry;

/**
 * DAO for table "TimeLock" (greenDAO 2 style). The table itself is created by TimeLockSqlHelper.
 */
public class TimeLockInfoDao extends AbstractDao<TimeLockEntry, Long> {

    public static final String TABLENAME = "TimeLock";

    /**
     * Properties of entity TimeLockEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The entity field is beyondTime, but the column is BEYOND_TIME_MANAGER, and that column
         * name is what queries built from this Property use.
         */
        public final static Property BeyondTimeManager = new Property(1, Integer.class, "beyondTime", false, "BEYOND_TIME_MANAGER");
        public final static Property PackageName = new Property(2, String.class, "packageName", false, "PACKAGE_NAME");
    }

    public TimeLockInfoDao(DaoConfig config) {
        super(config);
    }

    public TimeLockInfoDao(DaoConfig config, TimeLockDaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TimeLockEntry entity) {
        // The statement is reused, so bindings are cleared before each entity. A null field is
        // then stored as SQL NULL rather than as the last entity's value.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer beyondTime = entity.beyondTime;
        if (beyondTime != null) {
            // The Integer is bound as a long, and readEntity reads it back with getInt; a NULL
            // column gives null, not 0.
            stmt.bindLong(2, beyondTime);
        }

        String packageName = entity.packageName;
        if (packageName != null) {
            stmt.bindString(3, packageName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TimeLockEntry readEntity(Cursor cursor, int offset) {
        return new TimeLockEntry( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // beyondTime
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // packageName
        );
    }

    @Override
    public void readEntity(Cursor cursor, TimeLockEntry entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.beyondTime = cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1);
        entity.packageName = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }

    @Override
    protected Long updateKeyAfterInsert(TimeLockEntry entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(TimeLockEntry entity) {
        // This returns the id set by updateKeyAfterInsert, or null for a null entity or one never
        // given an id.
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
