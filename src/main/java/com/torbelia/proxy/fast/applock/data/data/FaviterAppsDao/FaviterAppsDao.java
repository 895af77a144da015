/*
 * Maps PackageEntry objects, each only a row id and a package name, to and from FAVITER_APPS rows.
 * bindValues puts the id and the package name into statement slots 1 and 2. readKey and the
 * readEntity overloads read them back from cursor columns offset and offset+1, with NULL becoming
 * null. The Properties ordinals, bind slots and cursor offsets must stay in step.
 */
package com.torbelia.proxy.fast.applock.data.data.FaviterAppsDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import app.lock.dao.favitersapps.FavitersAppsDaoSession;
import app.lock.entity.PackageEntry;

/**
 * DAO for table "FAVITER_APPS" (greenDAO 2 style). The table itself is created by
 * FavitersAppsSqlHelper.
 */
public class FaviterAppsDao extends AbstractDao<PackageEntry, Long> {

    public static final String TABLENAME = "FAVITER_APPS";

    /**
     * Properties of entity PackageEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
    }

    public FaviterAppsDao(DaoConfig config) {
        super(config);
    }

    public FaviterAppsDao(DaoConfig config, FavitersAppsDaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PackageEntry entity) {
        // The statement is reused between entities, so its bindings are cleared first. A null id
        // or package name then goes in as SQL NULL instead of the value left from the last entity.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String packageName = entity.packageName;
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PackageEntry readEntity(Cursor cursor, int offset) {
        return new PackageEntry( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // packageName
        );
    }

    @Override
    public void readEntity(Cursor cursor, PackageEntry entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.packageName = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }

    @Override
    protected Long updateKeyAfterInsert(PackageEntry entity, long rowId) {
        // The row id from the insert is written into the entity so that getKey returns it
        // afterwards. getKey gives null for a null entity or for one whose id is still null.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(PackageEntry entity) {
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
