/*
 * Reads the contacts stored in the local contact table into a map keyed by username. Each call
 * opens the database, copies every row and closes it again, so the map is a fresh snapshot that
 * later writes do not change.
 */
package com.lanranor.dkzj.ui.im;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import java.util.Hashtable;
import java.util.Map;

import db.ImDbHelper;

/**
 * 读取数据库里保存的联系人（由 ContactDao 写入）
 */
public class DemoModel {
    private final Context context;

    public DemoModel(Context context) {
        this.context = context;
    }

    /**
     * 数据库里的联系人，key 是环信 id
     */
    public Map<String, EaseUser> getContactList() {
        Map<String, EaseUser> users = new Hashtable<String, EaseUser>();
        SQLiteDatabase db = new ImDbHelper(context.getApplicationContext()).getReadableDatabase();
        Cursor cursor = db.rawQuery("select username, nick, avatar from contact", null);
        while (cursor.moveToNext()) {
            // Column indexes follow the select order: 0 is username, 1 is nick and 2 is avatar.
            EaseUser user = new EaseUser(cursor.getString(0));
            user.setNickname(cursor.getString(1));
            user.setAvatar(cursor.getString(2));
            // EaseCommonUtils fills in the user's initial letter from its name fields before the
            // user is stored.
            EaseCommonUtils.setUserInitialLetter(user);
            users.put(user.getUsername(), user);
        }
        cursor.close();
        db.close();
        return users;
    }
}
