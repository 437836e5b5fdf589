/*
 * Stores alarm records in the alarm table that AlarmDbHelper creates, through one shared instance.
 * Each method opens the database from the helper, does one insert, delete or read, and closes it
 * before returning, so no connection is held between calls. queryAll turns every row into an
 * AlarmTableInfo, logs its fields, and returns the rows in reverse of cursor order.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanranor.dkzj.info.AlarmTableInfo;
import com.app.utils.LogUtil;

import java.util.ArrayList;

public class AlarmDao {
    private AlarmDbHelper helper;
    /**
     * Created lazily by getInstance and then shared by every later caller.
     */
    private static AlarmDao instance = null;

    private AlarmDao(Context context) {
        helper = new AlarmDbHelper(context);
    }

    /**
     * The outer null test skips locking once the instance exists, and the inner test stops two
     * threads that both saw null from each building a helper. Only the first caller's context is
     * used; contexts passed later are ignored.
     */
    public static AlarmDao getInstance(Context context) {
        if (instance == null) {
            synchronized (AlarmDao.class) {
                if (instance == null) {
                    instance = new AlarmDao(context);
                }
            }
        }
        return instance;
    }

    public void addAlarm(String alarmId, String title, String info, long timeStart, long timeEnd) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("alarmId", alarmId);
        values.put("title", title);
        values.put("info", info);
        values.put("timeStart", timeStart);
        values.put("timeEnd", timeEnd);
        // Adds a new row even when alarmId already exists, because the table has no key or unique
        // constraint.
        db.insert("alarm", null, values);
        db.close();
    }

    public void deleteAlarm(String alarmId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Removes every row with this alarmId, so duplicate rows all go in one call.
        db.delete("alarm", "alarmId=?", new String[]{alarmId});
        db.close();
    }

    public int clearAll() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // the delete statement runs when the cursor is first moved
        Cursor cursor = db.rawQuery("delete from alarm", null);
        int result = 0;
        // result stays 0 unless the cursor has a row to read.
        if (cursor.moveToFirst()) {
            result = cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return result;
    }

    public ArrayList<AlarmTableInfo> queryAll() {
        ArrayList<AlarmTableInfo> arrayList = new ArrayList<>();
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query("alarm", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                AlarmTableInfo info = new AlarmTableInfo();
                String alarmId = cursor.getString(cursor.getColumnIndex("alarmId"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String infoStr = cursor.getString(cursor.getColumnIndex("info"));
                long timeStart = cursor.getLong(cursor.getColumnIndex("timeStart"));
                long timeEnd = cursor.getLong(cursor.getColumnIndex("timeEnd"));
                LogUtil.logError("查询所有闹钟", "alarmId=" + alarmId);
                LogUtil.logError("查询所有闹钟", "title=" + title);
                LogUtil.logError("查询所有闹钟", "info=" + infoStr);
                LogUtil.logError("查询所有闹钟", "timeStart=" + timeStart);
                LogUtil.logError("查询所有闹钟", "timeEnd=" + timeEnd);
                info.alarmId = alarmId;
                info.title = title;
                info.info = infoStr;
                info.timeStart = timeStart;
                info.timeEnd = timeEnd;
                // Inserting at index 0 reverses cursor order: rows read as A, B, C end up as [C,
                // B, A].
                arrayList.add(0, info);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return arrayList;
    }
}
