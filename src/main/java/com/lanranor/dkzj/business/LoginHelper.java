/*
 * Reads login state and profile fields from shared preferences and opens LoginActivity. The launch
 * methods pass the caller's skipTo string under the "ActivitySkip" extra.
 */
package com.lanranor.dkzj.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.ui.user.LoginActivity;
import com.app.utils.SpUtils;

/**
 * 用户相关帮助类
 */
public class LoginHelper {

    /**
     * 判断是否已经登录
     *
     * @return true - 已经登录，false - 未登录
     */
    public static boolean isLoggedIn() {
        // A missing uid reads as 0 here, so a missing key and a stored 0 both count as logged out.
        long uid = SpUtils.getLong("uid", 0, App.getContext());
        return uid != 0;
    }

    /**
     * 跳转至登录页面
     *
     * @param context preActivity
     * @param skipTo  登陆成功后跳转至哪个Activity
     */
    public static void launchLogin(Context context, String skipTo) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("ActivitySkip", skipTo);
        // This is a plain start, so the caller gets no result back; launchLoginForResult is the
        // variant that returns one.
        context.startActivity(intent);
    }

    /**
     * 跳转至登录页面
     *
     * @param activity preActivity
     * @param skipTo   登陆成功后跳转至哪个Activity
     */
    public static void launchLoginForResult(Activity activity, String skipTo) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("ActivitySkip", skipTo);
        // The outcome arrives in the caller's onActivityResult with request code 10.
        activity.startActivityForResult(intent, 10);
    }


    /**
     * 获取uid, 未登录时返回-1
     */
    public static long getUid() {
        // Reads the "config" preferences directly and returns -1 when no uid is stored.
        return App.getContext().getSharedPreferences("config", Context.MODE_PRIVATE).getLong("uid", -1);
    }

    /**
     * 获取头像
     */
    public static String getPortraitUrl() {
        // This getter and getNickname return an empty string when their key is absent.
        return App.getContext().getSharedPreferences("config", Context.MODE_PRIVATE).getString("portraitUrl", "");
    }

    /**
     * 获取昵称
     */
    public static String getNickname() {
        return App.getContext().getSharedPreferences("config", Context.MODE_PRIVATE).getString("nickname", "");
    }

}
