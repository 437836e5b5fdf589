/*
 * Hosts a RecordFragment in the id_fl_record container, passing the launching intent's "tid" and
 * "userId" string extras as its arguments. The title depends on the "from" extra, and the back
 * image simply finishes the activity.
 */
package com.lanranor.dkzj.ui.group;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.fragment.RecordFragment;

public class HealthRecordActivity extends BaseActivity {

    private RecordFragment recordFragment;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_record);
        initTitle();
        initFragment();
        setBackListener();
    }

    private void initTitle() {
        backButton = findView(R.id.im_fanhui);
        TextView titleView = findView(R.id.tv_Overall_title);
        String fromSource = getIntent().getStringExtra("from");
        // Calling equals on the literal stays null-safe, so a missing "from" extra falls to the
        // "健康报告" title.
        if ("fangan".equals(fromSource)){
            titleView.setText("获取方案");
        }else{
            titleView.setText("健康报告");
        }
    }

    private void initFragment() {
        String tid = getIntent().getStringExtra("tid");
        String userId = getIntent().getStringExtra("userId");
        recordFragment = new RecordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tid", tid);
        bundle.putString("userId", userId);
        recordFragment.setArguments(bundle);
        // replace swaps out whatever fragment already occupies id_fl_record, so only the new
        // RecordFragment remains there.
        getSupportFragmentManager().beginTransaction().replace(R.id.id_fl_record,
                recordFragment).commit();
    }

    private void setBackListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
