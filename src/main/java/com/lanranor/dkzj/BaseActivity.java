package com.lanranor.dkzj;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.app.utils.ActivityAnimUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;

/**
 * Android 项目通用 Activity
 * <p>1. 加入 {@code findViewById} 支持</p>
 * <p>2. 统一 {@code LoadingDialog} </p>
 * <p>3. 以键值对方式带字符串参数启动 Activity</p>
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Log tags, both the simple name of the concrete class.
     */
    protected String TAG = getClass().getSimpleName();
    /**
     * Same value as TAG.
     */
    protected String tag = getClass().getSimpleName();
    protected String title;

    protected LoadingDialog loadingDialog;
    protected LoadingDialog progressDialog;

    /**
     * Set before onCreate: the screen comes in from the top instead of the default transition.
     */
    private boolean topMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // topMode must be set before this onCreate runs, for example in a subclass before it calls
        // super.onCreate. The transition is applied right after the framework's onCreate.
        if (topMode) {
            ActivityAnimUtils.enterFromTop(this);
        }
        // Null until here, which is why the dismiss calls below check for null.
        loadingDialog = LoadingDialog.create(this);
    }

    protected void setTopMode(boolean topMode) {
        this.topMode = topMode;
    }

    /**
     * Finds a view in the content view, cast to the type the caller assigns it to.
     */
    protected <T extends View> T findView(int id) {
        // Unchecked cast: a wrong target type fails with ClassCastException at the caller's
        // assignment, not here.
        return (T) findViewById(id);
    }

    protected <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    /**
     * Same as {@link #findView(int)}.
     */
    protected <T extends View> T bindView(int id) {
        return findView(id);
    }

    /**
     * Same as {@link #findView(int)}.
     */
    protected <T extends View> T getView(int id) {
        return findView(id);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 以键值对方式把字符串参数放入 Intent 并启动 Activity
     *
     * @param targetClass
     * @param pairs key, value, key, value ...
     */
    public void openActivity(Class targetClass, String... pairs) {
        startActivity(buildIntent(targetClass, pairs));
    }

    public void openActivityForResult(Class targetClass, int requestCode, String... pairs) {
        startActivityForResult(buildIntent(targetClass, pairs), requestCode);
    }

    private Intent buildIntent(Class targetClass, String... pairs) {
        Intent intent = new Intent(this, targetClass);
        // An unpaired last key is ignored.
        for (int i = 1; pairs != null && i < pairs.length; i += 2) {
            intent.putExtra(pairs[i - 1], pairs[i]);
            LogUtils.logError("key", pairs[i - 1]);
            LogUtils.logError("value", pairs[i]);
        }
        return intent;
    }

    /**
     * Hides or shows the status bar, e.g. while a video plays in landscape.
     */
    protected void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    protected void closeActivity() {
        finish();
    }

    /**
     * Logs the message and closes the loading dialog; subclasses show it where it matters.
     */
    public void showToast(String message) {
        // Despite the name, no toast is shown here.
        LogUtils.logError(tag + " onError ", message);
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    public void dismissLoading() {
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses only when the dialog is still showing.
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }
}
