/*
 * Maps LookMyPrivateEntry objects to and from lookMyPrivate rows, each holding a read flag, a
 * date, a picture path and a resolver text, keyed by _id. bindValues writes the fields into
 * statement slots 1 to 5 in Properties order. The readEntity overloads read them back from cursor
 * columns offset to offset+4, turning the stored numbers back into Boolean and Date. After an
 * insert, the new row id is copied into the entity.
 */
package com.torbelia.proxy.fast.applock.data.data.LookMyPrivateDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

import app.lock.dao.lookmyprivate.LookMyPrivateDaoSession;
import app.lock.entity.LookMyPrivateEntry;

/**
 * DAO for table "lookMyPrivate" (greenDAO 2 style). The table itself is created by
 * LookMyPrivateSqlHelper.
 */
public class LookMyPrivateDao extends AbstractDao<LookMyPrivateEntry, Long> {

    public static final String TABLENAME = "lookMyPrivate";

    /**
     * Properties of entity LookMyPrivateEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 are the cursor columns read relative to the offset, and each is one less
         * than its bind slot. A change to the column order must be made here, in bindValues and in
         * both readEntity overloads.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IsReaded = new Property(1, Boolean.class, "isReaded", false, "IS_READED");
        public final static Property LookDate = new Property(2, Date.class, "lookDate", false, "LOOK_DATE");
        public final static Property PicPath = new Property(3, String.class, "picPath", false, "PIC_PATH");
        public final static Property Resolver = new Property(4, String.class, "resolver", false, "RESOLVER");
    }

    public LookMyPrivateDao(DaoConfig config) {
        super(config);
    }

    public LookMyPrivateDao(DaoConfig config, LookMyPrivateDaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, LookMyPrivateEntry entity) {
        // Bindings are cleared because the statement is reused. Without this, a null field would
        // keep the value bound for the previous entity instead of being stored as NULL.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Boolean isReaded = entity.isReaded;
        if (isReaded != null) {
            // The read flag is stored as 1 or 0. On reading, any nonzero number counts as true and
            // NULL gives null.
            stmt.bindLong(2, isReaded ? 1L : 0L);
        }

        Date lookDate = entity.lookDate;
        if (lookDate != null) {
            // The date is stored as a plain integer of milliseconds since the epoch and rebuilt
            // with new Date(long) on reading. For example, a Date 1000 ms after the epoch is
            // stored as 1000, and a null date stays NULL.
            stmt.bindLong(3, lookDate.getTime());
        }

        String picPath = entity.picPath;
        if (picPath != null) {
            stmt.bindString(4, picPath);
        }

        String resolver = entity.resolver;
        if (resolver != null) {
            stmt.bindString(5, resolver);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LookMyPrivateEntry readEntity(Cursor cursor, int offset) {
        return new LookMyPrivateEntry( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // isReaded
                cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)), // lookDate
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // picPath
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // resolver
        );
    }

    @Override
    public void readEntity(Cursor cursor, LookMyPrivateEntry entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.isReaded = cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0;
        entity.lookDate = cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2));
        entity.picPath = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.resolver = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
    }

    @Override
    protected Long updateKeyAfterInsert(LookMyPrivateEntry entity, long rowId) {
        // The entity takes the row id from the insert as its key, so a later getKey or update
        // finds the row. getKey gives null for a null entity.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(LookMyPrivateEntry entity) {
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
