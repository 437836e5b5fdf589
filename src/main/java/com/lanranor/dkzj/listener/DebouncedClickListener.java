/*
 * Click listener base that drops clicks arriving too soon after the last accepted one and passes
 * the rest to onDebouncedClick.
 */
package com.lanranor.dkzj.listener;

import android.view.View;

import java.util.Calendar;

/**
 * 功能：防止重复点击监听器
 */
public abstract class DebouncedClickListener implements View.OnClickListener {
    //设置两次点击的时间间隔，默认1000ms
    public int intervalMillis = 1000;

    //上次执行的时间
    private long lastClickTime = 0;

    /**
     * @param intervalMillis 时间间隔参数
     */
    public DebouncedClickListener(int intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    @Override
    public void onClick(View v) {
        //触发条件
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // A click passes only when strictly more than intervalMillis has passed since the last
        // accepted click; with 1000, clicks at 0, 500 and 1001 ms give calls at 0 and 1001,
        // because the rejected click at 500 does not reset lastClickTime.
        if (currentTime - lastClickTime > intervalMillis) {
            //处理方法
            lastClickTime = currentTime;
            onDebouncedClick(v);
        }
    }

    public abstract void onDebouncedClick(View v);
}
