/*
 * Wires the title bar views of an activity's current layout, found by fixed ids, so it must be
 * used after the activity's content view is set. One onClick serves both the back icon, which
 * finishes the activity with the back transition, and the right text button, which calls the
 * listener stored by setRightButton.
 */
package com.app.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.R;

/**
 * 标题栏通用操作助手
 *
 * 用法：
 *   TitleBarHelper helper = new TitleBarHelper(activity);
 *   helper.bindBackButton();
 *   helper.setTitleText("我的兑换券");
 */
public class TitleBarHelper implements View.OnClickListener {
    private Activity activity;
    private OnRightClickListener rightClickListener;

    public TitleBarHelper(Activity activity) {
        this.activity = activity;
    }

    public void clearTitleState() {
    }

    /**
     * 绑定返回按钮点击事件
     */
    public void bindBackButton() {
        ImageView backView = activity.findViewById(R.id.iv_userinfo_back);
        backView.setOnClickListener(this);
    }

    /**
     * 设置标题文字
     */
    public void setTitleText(String title) {
        TextView titleWord =  activity.findViewById(R.id.tv_userinfo_titleword);
        titleWord.setVisibility(View.VISIBLE);
        titleWord.setText(title);
    }

    public void releaseTitle() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_userinfo_back:
                activity.finish();
                // Called after finish so the back animation replaces the default closing one.
                ActivityAnimUtils.back(activity);
                break;
            case R.id.title_tv_custom:
                rightClickListener.onRightClick();
        }
    }
    public void setRightButton(String text, OnRightClickListener rightClickListener){

        // Stored before the click listener is attached, so it is in place before the view can be
        // clicked.
        this.rightClickListener=rightClickListener;
        TextView rightButton =  activity.findViewById(R.id.title_tv_custom);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(text);

        rightButton.setOnClickListener(this);

    }

    public interface OnRightClickListener{
        void onRightClick();
    }
}
