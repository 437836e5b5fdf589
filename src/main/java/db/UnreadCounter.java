package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Unread notices kept in the database, counted per sender; the red dots show the total.
 */
public class UnreadCounter {
    private ImDbHelper helper;

    public UnreadCounter(Context context) {
        helper = new ImDbHelper(context.getApplicationContext());
    }

    /**
     * Counts one more unread notice from the given sender.
     */
    public void add(String name) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("count", 0);
        db.insertWithOnConflict("unread", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        db.execSQL("update unread set count = count + 1 where name = ?", new Object[]{name});
        db.close();
    }

    /**
     * Drops the unread notices of one sender or conversation.
     */
    public void clearUnread(String name) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("unread", "name = ?", new String[]{name});
        db.close();
    }

    /**
     * Total of unread notices over all senders.
     */
    public int getCount() {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select sum(count) from unread", null);
        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return count;
    }

    /**
     * Replaces all counts by a total that belongs to no particular sender; 0 clears every count.
     */
    public void setCount(int count) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("unread", null, null);
        if (count > 0) {
            ContentValues values = new ContentValues();
            values.put("name", "");
            values.put("count", count);
            db.insert("unread", null, values);
        }
        db.close();
    }
}
