package com.lanranor.dkzj.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import presenter.LoadView;
import presenter.BasePresenter;

import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * Android 项目通用 Fragment
 * <p>1. 加入 {@code findViewById} 支持</p>
 * <p>2. 加入 前端埋点 友盟</p>
 * <p>3. 统一 {@code LoadingDialog} </p>
 * <p>4. 加入 {@code Activity}, 省略 getActivity() </p>
 * <p>5. 加入 {@code FragmentManager}, 见 getSafeFragmentManager() </p>
 * <p>6. 加入 {@code InputMethodManager}, 及隐藏键盘函数(hideKeyboard) </p>
 * <p>7. 加入 {@code navigateTo} </p>
 */

public abstract class BaseFragment extends Fragment implements
        View.OnClickListener, LoadView {

    /**
     * This Bundle key carries the hidden flag from onSaveInstanceState to onCreate.
     */
    private static final String HIDDEN_STATE_KEY = "STATE_SAVE_IS_HIDDEN";
    /**
     * This field is static, so it is shared by every BaseFragment. It holds the simple name from
     * the most recent onCreate and is used only as a log tag.
     */
    protected static String simpleName;
    public boolean visibleToUser;

    protected View rootView;
    protected FragmentActivity activity;
    protected LoadingDialog loadingDialog;
    protected BasePresenter releasable;
    protected InputMethodManager inputMethodManager;
    private String pageName;

    public BaseFragment() {
        // The fully qualified class name is the page key for MobclickAgent start and end events.
        pageName = getClass().getName();
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //恢复保存时 fragment 的显示/隐藏状态
        if (savedInstanceState != null) {
            boolean isSupportHidden = savedInstanceState.getBoolean(HIDDEN_STATE_KEY);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isSupportHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }
        simpleName = getClass().getSimpleName();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //DESC:输出是否 是在历史fragment 中显示的状态
        LogUtils.logError(getClass().getSimpleName(), "" + isHidden());
        // This is read back under the same key in onCreate.
        outState.putBoolean(HIDDEN_STATE_KEY, isHidden());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        activity = getActivity();

        View inflatedView = createView();//由子类创建视图
        // The first inflated view is kept for the fragment's lifetime. Later createView calls
        // still run, but their result is discarded, so subclass state tied to rootView survives
        // view recreation.
        rootView = rootView != null ? rootView : inflatedView;
        // The dialog is created once. Later view recreations reuse it.
        if (loadingDialog == null) loadingDialog = LoadingDialog.create(activity);
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: state is restored before initViews, and listeners are attached only after
        // the views exist.
        restoreState(savedInstanceState);
        initViews();
        initListeners();
    }

    public void restoreState(Bundle savedInstanceState) {
    }

    protected abstract View createView();

    protected abstract void initViews();

    @Override
    @Nullable
    public View getView() {
        // Returns the retained rootView so callers see the same view that findView searches.
        return rootView;
    }

    @Override
    public void onClick(View v) {
    }

    protected void initListeners() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page time is tracked only while the fragment is also the user-visible page.
        // setUserVisibleHint covers visibility changes that happen while resumed, so each start is
        // paired with one end.
        if (getUserVisibleHint()) {
            trackPageVisibility(true, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            trackPageVisibility(false, false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            trackPageVisibility(isVisibleToUser, true);
        }

        // Reset on every call. It becomes true only when the hint is currently true, and
        // onUserVisible fires only then.
        visibleToUser = false;
        if (getUserVisibleHint()) {
            visibleToUser = true;
            onUserVisible();
        }
    }

    public void trackPageVisibility(boolean visible, boolean invalidate) {
        if (visible) {
            if (pageName != null) {
                // A page start must be matched by an end with the same pageName.
                MobclickAgent.onPageStart(pageName);
            }
        } else {
            if (pageName != null) {
                MobclickAgent.onPageEnd(pageName);
            }
        }
    }

    protected void onUserVisible() {

    }

    /**
     * Finds the first descendant view with the given ID, the view itself if
     * the ID matches {@link View#getId()}, or null if the ID is invalid (< 0)
     * or there is no matching view in the hierarchy.
     * <p>
     * <strong>Note:</strong> In most cases -- depending on compiler support --
     * the resulting view is automatically cast to the target class type. If
     * the target class is not compatible with the resulting view, a
     * {@code ClassCastException} will be thrown when you try to access the
     * view.
     *
     * @see View#findViewById(int)
     */
    protected <T> T findView(int id) {
        // The cast is unchecked. A wrong T fails with ClassCastException where the result is used,
        // not here. rootView must already be set by onCreateView.
        return (T) rootView.findViewById(id);
    }

    /**
     * Finds the first descendant view with the given id within the given view,
     * the view itself if the ID matches {@link View#getId()}, or null if the ID is invalid (< 0)
     * or there is no matching view in the hierarchy.
     */
    protected <T extends View> T findViewIn(View parentView, int id) {
        return parentView.findViewById(id);
    }

    /**
     * Same as {@link BaseFragment#findView(int)}, bounded to {@link View}
     */
    protected <T extends View> T findChild(int id) {
        return (T) rootView.findViewById(id);
    }

    /**
     * Finds the first descendant view with the given id within the given view,
     * the view itself if the ID matches {@link View#getId()}, or null if the ID is invalid (< 0)
     * or there is no matching view in the hierarchy.
     */
    protected <T extends View> T findChildIn(View parentView, int id) {
        return parentView.findViewById(id);
    }

    /**
     * Return a suitable {@link FragmentManager}, or null if there is no Activity
     * or the Activity or the {@link FragmentManager} is destroyed
     *
     * @return safe {@link FragmentManager}
     */
    protected FragmentManager getSafeFragmentManager() {
        // Returns null when detached or when the activity or its manager is destroyed. Callers
        // must check before committing transactions.
        activity = getActivity();
        if (activity != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            if (fm == null) {
                fm = getChildFragmentManager();
            }
            if (fm != null && !fm.isDestroyed() && !activity.isDestroyed())
                return fm;
        }
        return null;
    }

    /**
     * 以键值对方式把字符串参数放入 Intent 并启动 Activity
     *
     * @param targetClass
     * @param pairs
     */
    public void navigateTo(Class targetClass, String... pairs) {
        Intent intent = new Intent(activity, targetClass);
        // Arguments alternate key then value. A pair is added at each odd index using the element
        // before it. Example: ("a","1","b") adds only a=1, and the unpaired "b" is ignored. A null
        // array starts the activity with no extras.
        for (int i = 0; pairs != null && i < pairs.length; i++) {
            if (i % 2 == 1) {
                intent.putExtra(pairs[i - 1], pairs[i]);
                LogUtils.logError("key", pairs[i - 1]);
                LogUtils.logError("value", pairs[i]);
            }
        }
        startActivity(intent);
    }

    public void navigateForResult(Class targetClass, int requestCode, String... pairs) {
        Intent intent = new Intent(activity, targetClass);
        for (int i = 0; pairs != null && i < pairs.length; i++) {
            if (i % 2 == 1) {
                intent.putExtra(pairs[i - 1], pairs[i]);
                LogUtils.logError("key", pairs[i - 1]);
                LogUtils.logError("value", pairs[i]);
            }
        }
        startActivityForResult(intent, requestCode);
    }

    public void hideKeyboard() {
        // Does nothing when the window already asks for a hidden keyboard, or when no view has
        // focus to supply a window token.
        if (getActivity().getWindow().getAttributes().softInputMode !=
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getActivity().
                                getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void showToast(String message) {
        LogUtils.logError(simpleName + " onError ", message);
        // Despite the name, no toast is shown. The message is only logged and the loading dialog
        // closed.
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed only while showing, so destroying a fragment whose dialog is already closed
        // does nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        // The presenter, if a subclass set one, is released when the fragment is destroyed.
        if (releasable != null) releasable.onDestroyView();
    }


}
