// Stand-in for EaseUI (com.hyphenate.easeui), the Easemob UI kit: helpers.
package com.hyphenate.easeui.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.util.HanziToPinyin;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the UI kit.
 */
public class EaseCommonUtils {

    /**
     * Sets the letter the user is listed under: the first letter of the pinyin of its nickname,
     * upper case, or "#" when that is not a letter A-Z.
     */
    public static void setUserInitialLetter(EaseUser user) {
        // Only the nickname is read, so an empty one gives "#" here; EaseUI falls back to the
        // username when the nickname is empty.
        String letter = "#";
        String name = user.getNick();
        if (name != null && name.length() > 0 && !Character.isDigit(name.charAt(0))) {
            ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(name.substring(0, 1));
            if (!tokens.isEmpty() && tokens.get(0).target.length() > 0) {
                char c = Character.toUpperCase(tokens.get(0).target.charAt(0));
                if (c >= 'A' && c <= 'Z') {
                    letter = String.valueOf(c);
                }
            }
        }
        user.setInitialLetter(letter);
    }

    /**
     * Class name of the activity on top of this app's task, or "" when it is not known.
     */
    public static String getTopActivity(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return "";
        }
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return "";
        }
        return tasks.get(0).topActivity.getClassName();
    }
}
