/*
 * Shows and hides the soft keyboard through the InputMethodManager taken from a view's context;
 * toggleKeyboard and hideKeyboardDelayed do their work on a Timer thread after 180 ms and 10 ms.
 */
package com.app.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 输入法（软键盘）工具类
 * 负责键盘的显示、隐藏、切换等操作
 */
public class InputMethodUtils {

    /**
     * 切换键盘显示/隐藏
     */
    public static void toggleKeyboard(final EditText editText, final String action) {
        // Any action other than exactly "open" hides the keyboard; SHOW_FORCED keeps it shown
        // until it is hidden explicitly.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (action.equals("open")) {
                    // 显示键盘
                    imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                } else {
                    // 隐藏键盘
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
            }
        }, 180);
    }

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides only when the manager reports itself active; the application window token hides
        // the keyboard for the whole window.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    /**
     * 延迟隐藏键盘
     */
    public static void hideKeyboardDelayed(final View view) {
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) view.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                }
            }
        }, 10);
    }

    /**
     * 设置窗口软键盘模式为隐藏状态
     */
    public static void setAdjustResize(Activity activity) {
        // Sets the window's soft input state to hidden, so the keyboard does not open on its own
        // when the window gains focus.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * 显示键盘
     */
    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 检查键盘是否激活
     */
    public static boolean isKeyboardActive(EditText editText) {
        // Only the field's context is used, so the result is the manager's general isActive(), not
        // whether this particular field holds the keyboard.
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.isActive();
    }
}
