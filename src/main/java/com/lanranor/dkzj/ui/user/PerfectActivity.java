/*
 * Collects a real name and sex after first login and posts them with the "uid" extra. On status
 * "1" it stores "trueName" and "messageStatus" in preferences, and openNext routes onward. It goes
 * to MyLabelActivity with change=1 while "meteStatus" is still 0, and otherwise to MainActivity.
 * The activity finishes either way, and every failure leaves the form in place with a toast or a
 * log entry.
 */
package com.lanranor.dkzj.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.MainActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.SimpleInfo;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 完善资料：首次登录填写姓名和性别，之后去选标签或进入首页
 */
public class PerfectActivity extends BaseActivity {

    private EditText nameEdit;// 真实姓名
    private RadioGroup sexGroup;// 性别
    private LoadingDialog loadingDialog;
    private long userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect);
        loadingDialog = LoadingDialog.create(this);
        // A missing extra gives 0, which is still sent and passed on to MyLabelActivity.
        userId = getIntent().getLongExtra("uid", 0);
        ((TextView) findViewById(R.id.tv_Overall_title)).setText("完善资料");
        nameEdit = (EditText) findViewById(R.id.et_true_name);
        sexGroup = (RadioGroup) findViewById(R.id.rg_sex);
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        final String trueName = nameEdit.getText().toString().trim();
        // Maps the checked button to 1 for rb_man and 2 for rb_woman. With nothing checked,
        // getCheckedRadioButtonId returns -1, matches neither and gives 0, which the check below
        // rejects.
        int sex = sexGroup.getCheckedRadioButtonId() == R.id.rb_man ? 1
                : sexGroup.getCheckedRadioButtonId() == R.id.rb_woman ? 2 : 0;
        // The name is checked before the sex, so an empty form reports the missing name first.
        if (TextUtils.isEmpty(trueName)) {
            ToastUtils.showLongToast(this, "请输入真实姓名");
        } else if (sex == 0) {
            ToastUtils.showLongToast(this, "请选择性别");
        } else {
            loadingDialog.show();
            Map<String, Object> params = new HashMap<>();
            params.put("uid", userId);
            params.put("trueName", trueName);
            params.put("sex", sex);
            NetworkRequest.postWithParams(this, "http://api.example/json/perfectUserInfo.htm", params, new NetworkRequest.Callback() {
                @Override
                public void onSuccess(String response) {
                    loadingDialog.dismiss();
                    SimpleInfo info = JsonUtils.fromJson(response, SimpleInfo.class);
                    if (info == null) {
                        LogUtils.logError("完善资料", "JSON解析失败");
                    } else if ("1".equals(info.status)) {
                        // Both values are stored only after the server accepts the submission;
                        // trueName is final so the callback can read it.
                        SpUtils.saveString("trueName", trueName, App.getContext());
                        SpUtils.saveLong("messageStatus", 1, App.getContext());
                        openNext();
                    } else {
                        ToastUtils.showLongToast(PerfectActivity.this, info.msg);
                    }
                }

                @Override
                public void onFailure(Exception e, String msg) {
                    loadingDialog.dismiss();
                    ToastUtils.showShortToast(PerfectActivity.this, msg);
                }
            });
        }
    }

    /**
     * 未选标签时去选标签，否则进入首页
     */
    private void openNext() {
        Intent intent;
        // A value of 0, which is also the default when never saved, means no label was chosen yet.
        // MyLabelActivity.saveLabel sets it to 1, so later logins go straight home.
        if (SpUtils.getLong("meteStatus", 0, App.getContext()) == 0) {
            intent = new Intent(this, MyLabelActivity.class);
            // change=1 makes MyLabelActivity hide its back control and open MainActivity after
            // saving, so both routes end on the home screen.
            intent.putExtra("change", 1);
            intent.putExtra("uid", userId);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        startActivity(intent);
        // Finished so that going back from the next screen does not return to this form.
        finish();
    }
}
