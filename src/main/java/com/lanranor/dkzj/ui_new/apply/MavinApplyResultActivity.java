/*
 * Shows the outcome after the application is submitted. The back arrow, the OK button and system
 * back all open the login screen and close this one.
 */
package com.lanranor.dkzj.ui_new.apply;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui.user.LoginActivity;

/**
 * mavin 营养师申请 结果
 */
public class MavinApplyResultActivity extends BaseActivity {

    private ImageView backButton;
    private TextView statusView;
    private TextView resultView;
    private Button okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_result);
        bindViews();
        bindListeners();
    }

    private void bindViews() {
        backButton = (ImageView) findView(R.id.im_fanhui);
        TextView titleView = (TextView) findView(R.id.tv_Overall_title);
        statusView = (TextView) findView(R.id.id_tv_status);
        resultView = (TextView) findView(R.id.id_tv_result);
        okButton = (Button) findView(R.id.id_btn_ok);

    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.im_fanhui:
            // Both views share one action: open the login screen and finish.
            case R.id.id_btn_ok:
                openActivity(LoginActivity.class);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // System back does the same instead of returning to the previous screen.
        openActivity(LoginActivity.class);
        finish();
    }
}
