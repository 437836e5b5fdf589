/*
 * Shows the user agreement text from a string resource under a fixed title. The back button
 * finishes the screen and then plays ActivityAnimUtils' back transition.
 */
package com.lanranor.dkzj.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.app.utils.ActivityAnimUtils;

/**
 * 用户协议
 */
public class ProtocolActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        ((TextView) findView(R.id.tv_Overall_title)).setText("用户协议");
        ((TextView) findView(R.id.tv_protocol)).setText(R.string.user_protocol);
        findView(R.id.im_fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                ActivityAnimUtils.back(ProtocolActivity.this);
            }
        });
    }
}
