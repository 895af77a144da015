/*
 * Creates the CommLock table, with a package name and two flags stored as INTEGER, under schema
 * version 1.
 */
package app.lock.dao.commlock;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class CommLockSqlHelper extends SQLiteOpenHelper {


    public CommLockSqlHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory, CommLockDaoMaster.SCHEMA_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only for a new database; _id INTEGER PRIMARY KEY aliases SQLite's rowid, so an
        // insert without an id gets one assigned.
        db.execSQL("CREATE TABLE " + ("") + "'CommLock' ("
                + "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'PACKAGE_NAME' TEXT," + // 1: packageName
                "'IS_LOCKED' INTEGER," + // 2: locked
                "'IS_FAVITER_APP' INTEGER);"); // 3: favorite
    }


}
