/*
 * Shows the about screen with a fixed title, the app name and the installed version name. Its back
 * button closes the screen with ActivityAnimUtils' back transition.
 */
package com.lanranor.dkzj.ui.user;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.app.utils.ActivityAnimUtils;

/**
 * 关于我们：应用名称和版本
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView) findView(R.id.tv_Overall_title)).setText("关于我们");
        ((TextView) findView(R.id.tv_app_name)).setText(getString(R.string.app_name));
        ((TextView) findView(R.id.tv_version)).setText("版本 " + versionName());
        findView(R.id.im_fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The back transition is started right after finish, for this closing screen.
                ActivityAnimUtils.back(AboutActivity.this);
            }
        });
    }

    /**
     * Reads this package's versionName. A null name or a NameNotFoundException gives an empty
     * string, and the label then shows only the prefix.
     */
    private String versionName() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
