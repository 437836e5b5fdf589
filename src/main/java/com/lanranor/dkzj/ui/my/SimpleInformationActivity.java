/*
 * Shows one text message, passed in through the launching Intent's "value" extra, under the fixed
 * title "消息中心", and closes on the back icon or the back key. onCreate plays the enter animation
 * and inflates the layout, then initViews looks up the views and fills them before bindListeners
 * attaches the click handler to the back icon.
 */
package com.lanranor.dkzj.ui.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.app.utils.ActivityAnimUtils;
import com.app.utils.LogUtil;

/**
 * 简单展示
 */
public class SimpleInformationActivity extends Activity {
    private TextView messageView;
    private ImageView backButton;
    private TextView titleView;
    private String message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.logError("简单的展示", "SimpleInformationActivity");
        ActivityAnimUtils.enterFromTop(this);
        // The layout must be set before initViews runs, because findViewById only finds views
        // after setContentView.
        setContentView(R.layout.activity_simple_info);
        initViews();
        bindListeners();
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
    }

    private void initViews() {
        messageView = (TextView) findViewById(R.id.tv_msg);
        backButton = (ImageView) findViewById(R.id.im_fanhui);
        titleView = (TextView) findViewById(R.id.tv_Overall_title);
        titleView.setText("消息中心");

        // If the extra is absent, getStringExtra returns null, and that null is what gets logged
        // and displayed.
        message = getIntent().getStringExtra("value");
        LogUtil.logError("msg", message);
        messageView.setText(message);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeActivity();
    }

    private void closeActivity() {
        this.finish();
    }
}
