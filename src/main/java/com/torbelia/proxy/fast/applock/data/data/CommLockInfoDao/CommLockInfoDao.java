/*
 * Maps AppLockEntry objects to and from CommLock rows, each holding a package name with a lock
 * flag and a favourite flag, keyed by _id. Writes go through bindValues, which puts the fields
 * into statement slots 1 to 4 in Properties order. Reads go through readKey and the two readEntity
 * overloads, which take the same fields from cursor columns offset to offset+3. After an insert,
 * updateKeyAfterInsert copies the new row id into the entity so getKey can return it.
 */
package com.torbelia.proxy.fast.applock.data.data.CommLockInfoDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import app.lock.dao.commlock.CommLockDaoSession;
import app.lock.entity.AppLockEntry;

/**
 * DAO for table "CommLock" (greenDAO 2 style). The table itself is created by CommLockSqlHelper.
 */
public class CommLockInfoDao extends AbstractDao<AppLockEntry, Long> {

    public static final String TABLENAME = "CommLock";

    /**
     * Properties of entity AppLockEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal here is the column readEntity adds to its cursor offset, and the ordinal
         * plus one is the slot bindValues uses. A column that is added or moved must change all
         * three places together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property IsLocked = new Property(2, Boolean.class, "locked", false, "IS_LOCKED");
        public final static Property IsFaviterApp = new Property(3, Boolean.class, "favorite", false, "IS_FAVITER_APP");
    }

    public CommLockInfoDao(DaoConfig config) {
        super(config);
    }

    public CommLockInfoDao(DaoConfig config, CommLockDaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AppLockEntry entity) {
        // The statement is reused from one entity to the next, so its bindings are cleared first.
        // A null field then stays unbound and is written as SQL NULL, not as the previous entity's
        // value.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String packageName = entity.packageName;
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }

        Boolean locked = entity.locked;
        if (locked != null) {
            // Booleans are stored as 1 or 0. For example, locked true with favorite null binds 1
            // to slot 3 and leaves slot 4 NULL.
            stmt.bindLong(3, locked ? 1L : 0L);
        }

        Boolean favorite = entity.favorite;
        if (favorite != null) {
            stmt.bindLong(4, favorite ? 1L : 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AppLockEntry readEntity(Cursor cursor, int offset) {
        return new AppLockEntry( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packageName
                cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // locked
                cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0 // favorite
        );
    }

    @Override
    public void readEntity(Cursor cursor, AppLockEntry entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.packageName = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.locked = cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0;
        entity.favorite = cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0;
    }

    @Override
    protected Long updateKeyAfterInsert(AppLockEntry entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(AppLockEntry entity) {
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
