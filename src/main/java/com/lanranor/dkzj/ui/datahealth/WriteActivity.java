/*
 * Lets the user write up to 100 characters and send them to one of two server endpoints, then
 * either closes itself or opens a plan detail screen. Intent extras read at creation drive the
 * flow. "from" picks the endpoint: the values "mavin" or "friend" post a comment, and anything
 * else records today's plan. "tid" and "userId" go into the request, and "isTop" decides both the
 * exit animation and what happens on success. Each sender shows the loading dialog before its
 * request and dismisses it in every callback path. A reply whose status is "1" counts as success.
 */
package com.lanranor.dkzj.ui.datahealth;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.app.utils.ActivityAnimUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import com.app.utils.ViewUtils;
import com.lanranor.dkzj.view.CommonEditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteActivity extends BaseActivity implements View.OnClickListener{

    private ImageView ivBack;
    private TextView tvRelease;
    private CommonEditText contentEt;
    private TextView tvNum;
    private String userId;
    private String tid;
    private String from;
    private boolean isTop;  //是否为顶层页面
    private LoadingDialog loadingHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // isTop is assigned before super.onCreate, so it already holds the extra's value while the
        // base class's onCreate runs; a missing extra gives false.
        isTop=getIntent().getBooleanExtra("isTop",false);
        LogUtils.logError("isTop",isTop+"");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write);
        initView();
        initListener();
    }

    private void initView() {
        loadingHelper = LoadingDialog.create(this);
        ivBack= (ImageView) findView(R.id.id_iv_fanhui);
        tvRelease= (TextView) findView(R.id.id_tv_release);
        contentEt= (CommonEditText) findView(R.id.id_common_et);
        tvNum= (TextView) findView(R.id.tv_num);
        TextView tvMax= (TextView) findView(R.id.id_tv_max_num);
        contentEt.setHint("请输入正文");
        // Caps input at 100 characters; together with the "/100" label and the live count in
        // tvNum, the screen reads like "37/100".
        InputFilter[] filters={new InputFilter.LengthFilter(100)};
        contentEt.setFilters(filters);
        tvMax.setText("/100");

        // Each extra is null when absent; a null "from" fails both equals checks in onClick and so
        // goes to postPlanRecord.
        from = getIntent().getStringExtra("from");
        userId = getIntent().getStringExtra("userId");
        tid = getIntent().getStringExtra("tid");
        LogUtils.logError("tid===",tid);
        String planName=getIntent().getStringExtra("planName");
        LogUtils.logError("planName",planName);
        TextView tvPost= (TextView) findView(R.id.id_tv_post);
        tvPost.setText(planName);
    }

    private void initListener() {
        ivBack.setOnClickListener(this);
        tvRelease.setOnClickListener(this);
        contentEt.setOnTextChaged(new CommonEditText.TextChangeListener() {
            @Override
            public void onTextChanged(String content) {
                // Refreshes the counter with the full current text length on every change.
                tvNum.setText(content.length()+"");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_iv_fanhui:
                ViewUtils.hideKeyboardImplicit(this);
                closeActivity();
                break;
            case R.id.id_tv_release:
                // The literal is the receiver of equals, so a null "from" is handled and simply
                // selects the plan-record path.
                if ("mavin".equals(from)||"friend".equals(from)) {
                    postComment();
                }else {
                    postPlanRecord();
                }
                break;
        }
    }

    /**
     * 发布点评
     */
    private void postComment() {
        // Falls back to 0 when no uid is stored.
        long uid = SpUtils.getLong("uid", 0, this);
        // Trimmed before the check, so whitespace-only text counts as empty and shows the toast
        // without any request.
        String content = contentEt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShortToast(this, "内容不能为空");
        } else {
            loadingHelper.show();
            Map<String, Object> params = new HashMap<>();
            params.put("type", "1");
            params.put("uid", uid);
            params.put("keeper", userId);
            params.put("content", content);
            // The comment endpoint receives the plan id under "tId", while postPlanRecord sends it
            // as "tid".
            params.put("tId", tid);
            final String url="http://community.example/mavin/postingSave.htm";
            LogUtils.logError("营养师发布点评url",url);
            NetworkRequest.postWithParams(this, url, params, new NetworkRequest.Callback() {
                @Override
                public void onSuccess(String response) {
                    LogUtils.logError("营养师发布点评info",response);
                    try {
                        JSONObject json=new JSONObject(response);
                        String status=json.getString("status");
                        String msg=json.getString("msg");
                        // On status "1" the caller gets RESULT_OK with isComment=true before the
                        // screen closes; the server's msg is shown whether or not the status was
                        // "1".
                        if ("1".equals(status)){
                            Intent intent=new Intent();
                            intent.putExtra("isComment",true);
                            WriteActivity.this.setResult(RESULT_OK,intent);
                            if (isTop){
                                ActivityAnimUtils.exitToTop(WriteActivity.this);
                            }else {
                                closeActivity();
                            }
                        }
                        ToastUtils.showShortToast(WriteActivity.this,msg);
                    } catch (JSONException e) {
                        LogUtils.logError("营养师发布点评error",e.getMessage());
                        e.printStackTrace();
                    }
                    loadingHelper.dismiss();
                }

                @Override
                public void onFailure(Exception e, String msg) {
                    LogUtils.logError("营养师发布点评info",e+"");
                    ToastUtils.showShortToast(WriteActivity.this,msg);
                    loadingHelper.dismiss();
                }
            });
        }
    }

    /**
     * 今日计划记录
     */
    private void postPlanRecord() {
        // Re-reads the same extra into a final local that shadows the field, so the callback below
        // can capture it.
        final String tid = getIntent().getStringExtra("tid");
        String content = contentEt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShortToast(this, "内容不能为空");
        } else {
            loadingHelper.show();
            Map<String, Object> params = new HashMap<>();
            params.put("tid", tid);
            params.put("content", content);
            final String url="http://community.example/json/msgTask.htm";
            LogUtils.logError("今日计划记录url",url);
            NetworkRequest.postWithParams(this, url, params, new NetworkRequest.Callback() {
                @Override
                public void onSuccess(String response) {
                    LogUtils.logError("今日计划记录info",response);
                    try {
                        JSONObject json = new JSONObject(response);
                        String status = json.getString("status");
                        String msg = json.getString("msg");
                        if ("1".equals(status)) {
                            // When isTop, success opens PlanDetailActivity2 for this tid with
                            // fixed type "2", taskStatus "1", and from "user", and passes isTop
                            // along before exiting.
                            if (isTop) {
                                Intent intent=new Intent(WriteActivity.this,PlanDetailActivity2.class);
                                intent.putExtra("tid",tid);
                                intent.putExtra("type","2");
                                intent.putExtra("taskStatus","1");
                                intent.putExtra("from","user");
                                intent.putExtra("isTop",isTop);
                                startActivity(intent);
                                if (isTop){
                                    ActivityAnimUtils.exitToTop(WriteActivity.this);
                                }else {
                                    closeActivity();
                                }
                            } else {
                                // Otherwise the caller receives RESULT_OK with isWrite=true.
                                Intent intent=new Intent();
                                intent.putExtra("isWrite",true);
                                WriteActivity.this.setResult(RESULT_OK,intent);
                                if (isTop){
                                    ActivityAnimUtils.exitToTop(WriteActivity.this);
                                }else {
                                    closeActivity();
                                }
                            }
                        } else {
                            // Unlike postComment, msg is shown only when the status is not "1".
                            ToastUtils.showShortToast(WriteActivity.this,msg);
                        }
                    } catch (JSONException e) {
                        LogUtils.logError("今日计划记录error",e.getMessage());
                        e.printStackTrace();
                    }
                    loadingHelper.dismiss();
                }

                @Override
                public void onFailure(Exception e, String msg) {
                    // Network failure logs the exception, shows the callback's message, and
                    // dismisses the dialog.
                    LogUtils.logError("今日计划记录info",e+"");
                    ToastUtils.showShortToast(WriteActivity.this,msg);
                    loadingHelper.dismiss();
                }
            });
        }
    }
}
