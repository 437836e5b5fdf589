/*
 * Base fragment that builds its view through a subclass hook and, once the activity exists, runs
 * initView, loadData and initListener in that order. It saves whether it was hidden and reapplies
 * hide or show when recreated. It reports page start and end to the analytics agent from onResume
 * and onPause, or from visibility-hint changes while resumed.
 */
package com.lanranor.dkzj.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment implements View.OnClickListener{
    protected FragmentActivity activity;
    protected View rootView;
    private static final String hiddenStateKey = "STATE_SAVE_IS_HIDDEN";
    /**
     * Full runtime class name, so each subclass reports as its own page.
     */
    private String pageName = getClass().getName();
    public boolean userVisible;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        activity = getActivity();
        rootView = createView(inflater,container,savedInstanceState);
        return rootView;
    }
    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    protected <T extends View> T findView(@IdRes int id){
        // Unchecked cast: the caller's target type decides T, so a mismatch throws
        // ClassCastException at the call site. getView() is null before onCreateView returns.
        return (T) getView().findViewById(id);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up first so loadData can fill them, and listeners are attached last.
        initView();
        loadData();
        initListener();
    }
    protected void initView(){
    }
    protected abstract void loadData();
    @Override
    public void onClick(View v) {

    }
    protected void initListener(){

    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on recreation: reapplies the saved hidden flag in a separate transaction.
        if (null != savedInstanceState) {
            boolean isSupportHidden = savedInstanceState.getBoolean(hiddenStateKey);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isSupportHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.logError(getClass().getSimpleName(),isHidden() + "");
        outState.putBoolean(hiddenStateKey, isHidden());
    }
    @Override
    public void onResume() {
        super.onResume();
        // Only a fragment whose hint is visible starts a page, so hidden pager pages are not
        // counted.
        if (getUserVisibleHint()) trackPage(true, false);
    }
    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) trackPage(false, false);
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Tracks here only while resumed, since otherwise onResume and onPause do it.
        if (isResumed()) {
            trackPage(isVisibleToUser, true);
        }
        // Reset on every call, so onVisible fires each time the hint turns true.
        userVisible = false;
        if (getUserVisibleHint()) {
            userVisible = true;
            onVisible();
        }
    }
    public void trackPage(boolean isVisibleToUser, boolean isInSetUserVisibleHint) {
        if (isVisibleToUser) {
            if (pageName != null) MobclickAgent.onPageStart(pageName);
        } else {
            if (pageName != null) MobclickAgent.onPageEnd(pageName);
        }
    }
    protected void onVisible(){}
}
