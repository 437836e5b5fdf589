/*
 * Loads the expert labels for a user, keeps one chosen id in selectedMid, and saves it. onCreate
 * reads the "uid" and "change" extras, hides the back control when change is 1, wires the title
 * bar's right text to saveLabel, and starts loadLabels. selectedMid is public, so code that holds
 * this activity, such as the adapter it is passed to, can change the choice. A successful save
 * sets the "meteStatus" preference to 1. It then either opens MainActivity (change 1) or returns
 * RESULT_OK, and finishes in both cases.
 */
package com.lanranor.dkzj.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.MainActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.Lableinfo;
import com.lanranor.dkzj.info.SimpleInfo;
import com.app.utils.ActivityAnimUtils;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的标签：选一个擅长标签并保存；从登录进入（change=1）时保存后进入首页
 */
public class MyLabelActivity extends BaseActivity {

    /** 选中的标签id，空为未选 */
    public String selectedMid = "";
    /**
     * The adapter holds this same final list, so reloads clear and refill it instead of replacing
     * it.
     */
    private final ArrayList<Lableinfo.Body> labels = new ArrayList<>();
    private LabelAdapter adapter;
    private LoadingDialog loadingDialog;
    private long userId;
    private int change;// 1：登录后进入

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_label);
        loadingDialog = LoadingDialog.create(this);
        // A missing extra gives uid 0, which both the load and the save requests send.
        userId = getIntent().getLongExtra("uid", 0);
        change = getIntent().getIntExtra("change", 0);
        ((TextView) findViewById(R.id.tv_Overall_title)).setText("我的标签");
        View backButton = findViewById(R.id.im_fanhui);
        // When arriving from login, the on-screen back control is hidden, leaving save as the
        // on-screen way forward.
        backButton.setVisibility(change == 1 ? View.GONE : View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                ActivityAnimUtils.back(MyLabelActivity.this);
            }
        });
        findViewById(R.id.tv_overall_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveLabel();
            }
        });
        adapter = new LabelAdapter(this, labels);
        ((GridView) findViewById(R.id.gv_label)).setAdapter(adapter);
        loadLabels();
    }

    private void loadLabels() {
        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("uid", userId);
        NetworkRequest.postWithParams(this, "http://api.example/json/getMavinLabel.htm", params, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();
                Lableinfo info = JsonUtils.fromJson(response, Lableinfo.class);
                if (info == null) {
                    LogUtils.logError("标签", "JSON解析失败");
                } else if ("1".equals(info.status) && info.body != null) {
                    // The old labels are dropped only after a good reply, so a failed load keeps
                    // what was shown.
                    labels.clear();
                    labels.addAll(info.body);
                    // The last label with select == 1 wins; if none has it, selectedMid keeps its
                    // earlier value ("" at first). Example: mids a, b, c with select 0, 1, 1 give
                    // selectedMid = "c".
                    for (Lableinfo.Body label : labels) {
                        if (label.select == 1) {
                            selectedMid = label.mid;
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showShortToast(MyLabelActivity.this, info.msg);
                }
            }

            @Override
            public void onFailure(Exception e, String msg) {
                loadingDialog.dismiss();
                ToastUtils.showShortToast(MyLabelActivity.this, msg);
            }
        });
    }

    private void saveLabel() {
        // Blocks saving until some label id is set, whether preselected by the server or picked
        // later.
        if (TextUtils.isEmpty(selectedMid)) {
            ToastUtils.showLongToast(this, "请选择标签");
            return;
        }
        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("uid", userId);
        params.put("mid", selectedMid);
        NetworkRequest.postWithParams(this, "http://api.example/json/saveMavinLabel.htm", params, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();
                SimpleInfo info = JsonUtils.fromJson(response, SimpleInfo.class);
                if (info == null) {
                    LogUtils.logError("保存标签", "JSON解析失败");
                } else if ("1".equals(info.status)) {
                    // This app-wide flag is the one PerfectActivity.openNext reads to skip label
                    // selection on later logins.
                    SpUtils.saveLong("meteStatus", 1, App.getContext());
                    // From login, the home screen is opened directly. Otherwise RESULT_OK tells
                    // the caller the label changed; this screen finishes in both cases.
                    if (change == 1) {
                        startActivity(new Intent(MyLabelActivity.this, MainActivity.class));
                    } else {
                        setResult(RESULT_OK);
                    }
                    finish();
                } else {
                    // On a rejected save the selection is kept, so the user can retry.
                    ToastUtils.showLongToast(MyLabelActivity.this, info.msg);
                }
            }

            @Override
            public void onFailure(Exception e, String msg) {
                loadingDialog.dismiss();
                ToastUtils.showShortToast(MyLabelActivity.this, msg);
            }
        });
    }
}
