/*
 * View helpers: a status bar height lookup, a generic findViewById, bulk visibility changes,
 * starting an activity with string extras given as key-value pairs, basic RecyclerView setup and
 * switching between a list and its empty image.
 */
package com.app.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanranor.dkzj.App;

import adapter.EmptyStateAdapter;

public class ViewUtils2 {
    
    public static int getStatusBarHeight(Context ctx){
        Resources resources = ctx.getResources();
        // Looks the height up by name among framework dimensions; a resource id of 0 means it
        // wasn't found, and the method returns 0.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /** 通用 findViewById */
    public static <T> T findView(View view, int id) {
        // Unchecked cast: asking for the wrong type fails with ClassCastException at the caller's
        // assignment, not here.
        return (T) view.findViewById(id);
    }

    public static void setVisibilityAll(int visibility,View... view) {
        for(int i = 0; i < view.length; i++){
            view[i].setVisibility(visibility);
        }
    }

    public static void startActivityWithExtras(Context context, Class clazz, String... extras) {
        //规则 key 与 value 交替传入，奇数为key，偶数为value
        Intent intent = new Intent(App.getContext(),clazz);
        // Only odd indexes act, pairing each with the entry before it: ("a","1","b","2") puts a=1
        // and b=2; an odd count leaves the last key unused, and a null array adds nothing.
        for (int i = 0; extras != null &&i<extras.length; i++) {
            if(i%2==1){//下标为奇数时，前一位为key
                intent.putExtra(extras[i-1],extras[i]);//后一位为value
                LogUtils.logError("key",extras[i-1]);
                LogUtils.logError("value",extras[i]);
            }
        }
        context.startActivity(intent);
    }

    public static void setupRecyclerView(Context context, RecyclerView recyclerView, String emptyText, int heightMode) {
        if (context == null) {
            return;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Each call installs a vertical LinearLayoutManager and a fresh EmptyStateAdapter with a
        // null second argument.
        recyclerView.setAdapter(new EmptyStateAdapter(context, null));
    }

    public static void setupRecyclerViewDefault(Context context, RecyclerView recyclerView) {
        setupRecyclerView(context, recyclerView, "", 0);
    }

    /**
     * 切换ListView与空视图的显示状态
     * 
     * @param view 为0时显示空视图，否则显示ListView
     */
    public static void switchToListView(int view, ImageView child, ListView mListView) {
        if (view==0) {
            child.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            child.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }


    }

    public static void switchToRecyclerView(int view, ImageView child, RecyclerView mRecyclerView) {
        // Same rule as switchToListView: any value other than 0, including negatives, shows the
        // list.
        if (view==0) {
            child.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            child.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }


    }
}
