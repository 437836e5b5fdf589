/*
 * Shows one person's data by hosting a MemberFragment3 in the id_fl_friend container, passing it
 * the "userId" extra and friend=true through setArgs. An existing fragment in that container is
 * reused; otherwise a new one is created and added. buildBundleFromIntent copies selected keys
 * from a nested "bundle" extra into a new Bundle.
 */
package com.lanranor.dkzj.ui.datahealth;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.fragment.MemberFragment3;
import com.app.utils.LogUtils;

/**
 * 个人数据
 */
public class FriendDataActivity extends BaseActivity {

    private String type;
    private MemberFragment3 memberFragment;
    private ImageView backButton;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_data);

        initViews();
        loadFragment();
        bindListeners();
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.im_fanhui);
        titleView = (TextView) findViewById(R.id.tv_Overall_title);

        titleView.setText("个人数据");
    }

    private void loadFragment() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");

        if (memberFragment == null) {
            // After the activity is recreated, the manager may already hold the fragment in the
            // container; looking it up first avoids adding a second instance.
            memberFragment = (MemberFragment3) getSupportFragmentManager().findFragmentById(R.id.id_fl_friend);
        }
        if (memberFragment == null) {
            memberFragment = new MemberFragment3();
        }
        FragmentManager fm = getSupportFragmentManager();

        if (fm != null) {
            Bundle bundle = new Bundle();
            String str = getIntent().getStringExtra("userId");
            bundle.putString("userId", str);
            bundle.putBoolean("friend", true);

            // Either way the arguments are set first; an unattached fragment is added and shown,
            // and an attached one is only shown. commitAllowingStateLoss lets the commit go
            // through after state has been saved, at the cost of the change possibly not being
            // restored.
            if (!memberFragment.isAdded()) {//没有被添加
                memberFragment.setArgs(bundle);
                fm.beginTransaction()
                        .add(R.id.id_fl_friend, memberFragment)
                        .show(memberFragment)
                        .commitAllowingStateLoss();
            } else {
                memberFragment.setArgs(bundle);
                fm.beginTransaction().show(memberFragment).commitAllowingStateLoss();
            }
        }
    }

    @NonNull
    private Bundle buildBundleFromIntent() {
        // Without a "bundle" extra the method returns null; otherwise only the listed keys are
        // copied, with absent strings coming through as null and "friend" defaulting to false.
        Bundle bundleMain = getIntent().getBundleExtra("bundle");
        Bundle bundle = null;
        if (bundleMain != null) {
            bundle = new Bundle();
            LogUtils.logError("tId===", bundleMain.getString("tId"));
            bundle.putString("from", bundleMain.getString("from"));
            bundle.putString("userId", bundleMain.getString("userId"));
            bundle.putBoolean("friend", bundleMain.getBoolean("friend", false));
            bundle.putString("tId", bundleMain.getString("tId"));
            bundle.putString("hasMessage", bundleMain.getString("hasMessage"));
            bundle.putString("unReadNum", bundleMain.getString("unReadNum"));
            bundle.putParcelableArrayList("meteStr", bundleMain.getParcelableArrayList("meteStr"));
            bundle.putString("data", bundleMain.getString("data"));
            bundle.putString("tjCode", bundleMain.getString("tjCode"));
        }
        return bundle;
    }

}
