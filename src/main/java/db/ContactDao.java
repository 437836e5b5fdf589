package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.List;

/**
 * The friends list saved in the database.
 */
public class ContactDao {
    private ImDbHelper helper;

    public ContactDao(Context context) {
        helper = new ImDbHelper(context.getApplicationContext());
    }

    /**
     * Replaces the saved list with the given contacts.
     */
    public void saveContacts(List<EaseUser> contacts) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("contact", null, null);
            for (EaseUser user : contacts) {
                ContentValues values = new ContentValues();
                values.put("username", user.getUsername());
                values.put("nick", user.getNickname());
                values.put("avatar", user.getAvatar());
                db.replace("contact", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public void deleteContact(String username) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("contact", "username = ?", new String[]{username});
        db.close();
    }
}
