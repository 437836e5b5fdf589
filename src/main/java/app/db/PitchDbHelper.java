/*
 * Opens pitch.db at schema version 1 and creates a single pitch table when the database is first
 * made. onUpgrade runs no statements, so raising the version changes nothing in an existing table.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PitchDbHelper extends SQLiteOpenHelper {
    public PitchDbHelper(Context context) {
        super(context, "pitch.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // gcsPrice and the three shangou time columns are stored as text rather than numbers, and
        // no column is declared as a key.
        db.execSQL("create table pitch (gcsId varchar(50)," +
                "gcsPrice varchar(50)," +
                "gcsCount integer," +
                "mode integer," +
                "goodsMainPhotoPath varchar(100)," +
                "userId varchar(50)," +
                "goodsId varchar(50)," +
                "storeId varchar(50)," +
                "gStatus varchar(50)," +
                "buyType varchar(30)," +
                "shangou_startTime varchar(30)," +
                "shangou_nowTime varchar(30)," +
                "shangou_endTime varchar(30)," +
                "isAddTimer integer" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
