/*
 * Watches a root view for the soft keyboard opening or closing. The constructor registers this
 * object on the view's ViewTreeObserver, and each global layout pass measures how much of the root
 * view the visible display frame leaves out; crossing the threshold flips keyboardShown and calls
 * every listener added so far.
 */
package com.app.utils;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;

import java.util.LinkedList;
import java.util.List;

/**
 * 键盘可见性监听工具类
 *
 * 用法：
 *   KeyboardVisibilityListener listener = new KeyboardVisibilityListener(rootView);
 *   listener.addListener(new KeyboardListener() {
 *       @Override
 *       public void onKeyboardShown(int height) { }
 *       @Override
 *       public void onKeyboardHidden() { }
 *   });
 */
public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /** 判定键盘是否打开的高度阈值（像素） */
    private static final int KEYBOARD_THRESHOLD = 100;

    private final View rootView;
    private final List<KeyboardListener> listeners = new LinkedList<>();

    private boolean keyboardShown;
    private int keyboardHeight;

    /**
     * 键盘状态监听接口
     */
    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight);
        void onKeyboardHidden();
    }

    public KeyboardVisibilityListener(View rootView) {
        this(rootView, false);
    }

    public KeyboardVisibilityListener(View rootView, boolean initialState) {
        this.rootView = rootView;
        // initialState only seeds the flag; if it is true and the first layout finds no keyboard,
        // onKeyboardHidden fires.
        this.keyboardShown = initialState;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);

        // The difference between the root view height and the visible frame height. Where the
        // platform reports them, the system bars outside the visible frame are taken off.
        int heightDiff = rootView.getRootView().getHeight() - (r.bottom - r.top);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            WindowInsets insets = rootView.getRootWindowInsets();
            if (insets != null) {
                heightDiff -= insets.getStableInsetTop() + insets.getStableInsetBottom();
            }
        }

        // Only changes of state notify. Example: root 2000 px, frame 1200 px and stable insets 60
        // + 120 give 800 - 180 = 620, so listeners get 620; a later frame of 1820 px gives 0 and
        // reports hidden. A difference of exactly 100 matches neither branch.
        if (!keyboardShown && heightDiff > KEYBOARD_THRESHOLD) {
            keyboardShown = true;
            notifyKeyboardShown(heightDiff);
        } else if (keyboardShown && heightDiff < KEYBOARD_THRESHOLD) {
            keyboardShown = false;
            notifyKeyboardHidden();
        }
    }

    /**
     * Changes the flag without notifying; the next layout pass notifies only if the measured
     * height disagrees with it.
     */
    public void setKeyboardShown(boolean shown) {
        this.keyboardShown = shown;
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    /**
     * Set only when the keyboard is reported shown and kept after it hides; resizing an already
     * open keyboard doesn't update it.
     */
    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public void addListener(KeyboardListener listener) {
        listeners.add(listener);
    }

    public void removeListener(KeyboardListener listener) {
        listeners.remove(listener);
    }

    private void notifyKeyboardShown(int height) {
        this.keyboardHeight = height;
        // Adding or removing listeners from inside a callback changes the list during this loop
        // and makes the iterator throw ConcurrentModificationException; null entries are skipped.
        for (KeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardShown(height);
            }
        }
    }

    private void notifyKeyboardHidden() {
        for (KeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardHidden();
            }
        }
    }
}
