/*
 * Opens alarm.db at schema version 1 and, when the database is first created, builds the alarm
 * table that AlarmDao reads and writes.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AlarmDbHelper extends SQLiteOpenHelper {
    public AlarmDbHelper(Context context) {
        super(context, "alarm.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No column is a key, so several rows may share an alarmId; timeStart and timeEnd are
        // stored as integers.
        db.execSQL("create table alarm (alarmId varchar(50)," +
                "title varchar(50)," +
                "info varchar(150)," +
                "timeStart integer," +
                "timeEnd integer" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
