/*
 * Creates the lookMyPrivate table under schema version 1.
 */
package app.lock.dao.lookmyprivate;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class LookMyPrivateSqlHelper extends SQLiteOpenHelper {


    public LookMyPrivateSqlHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory, LookMyPrivateDaoMaster.SCHEMA_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only for a new database; the read flag and the date both go in INTEGER columns, and
        // _id aliases the rowid so inserts without an id get one.
        db.execSQL("CREATE TABLE " + ("") + "'lookMyPrivate' ("
                + "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'IS_READED' INTEGER," + // 1: isReaded
                "'LOOK_DATE' INTEGER," + // 2: lookDate
                "'PIC_PATH' TEXT," + // 3: picPath
                "'RESOLVER' TEXT);"); // 4: resolver
    }


}
