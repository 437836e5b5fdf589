package db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens "im.db" at schema version 1, holding the saved contacts and the unread counts per sender.
 */
public class ImDbHelper extends SQLiteOpenHelper {
    public ImDbHelper(Context context) {
        super(context, "im.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table contact (username varchar(50) primary key," +
                "nick varchar(50)," +
                "avatar varchar(200)" +
                ")");
        db.execSQL("create table unread (name varchar(50) primary key," +
                "count integer not null" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
