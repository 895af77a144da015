/*
 * Creates the FAVITER_APPS table, which holds only an id and a package name, under schema version
 * 1.
 */
package app.lock.dao.favitersapps;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class FavitersAppsSqlHelper extends SQLiteOpenHelper {


    public FavitersAppsSqlHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory, FavitersAppsDaoMaster.SCHEMA_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only for a new database; with no unique constraint, a package name may repeat
        // across rows.
        db.execSQL("CREATE TABLE " + ("") + "'FAVITER_APPS' ("
                + "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'PACKAGE_NAME' TEXT);"); // 1: packageName
    }


}
