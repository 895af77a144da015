/*
 * Creates the TimeLock table pairing a package name with an integer BEYOND_TIME_MANAGER value,
 * under schema version 1.
 */
package app.lock.dao.timelock;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class TimeLockSqlHelper extends SQLiteOpenHelper {


    public TimeLockSqlHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory, TimeLockDaoMaster.SCHEMA_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only for a new database; TimeLockOpenHelper.onUpgrade drops the table and calls
        // this again, losing its rows.
        db.execSQL("CREATE TABLE " + ("") + "'TimeLock' ("
                + "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'BEYOND_TIME_MANAGER' INTEGER," + // 1: beyondTime
                "'PACKAGE_NAME' TEXT);"); // 2: packageName
    }


}
