/*
 * Collects a reviewer's reason for rejecting a sign-up audit and posts it with the audit id and
 * the stored reviewer id. The audit screen opens it for a result. A successful post finishes with
 * RESULT_OK and "isSend" true, which the caller uses to reload, while cancelling or a failed post
 * leaves no result.
 */
package com.lanranor.dkzj.ui_new.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info_new.home.SignFailedInfo;
import com.app.utils.JsonUtils;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import com.lanranor.dkzj.view.CommonEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * 签约审核
 * 不通过原因
 */
public class SignSendInfoActivity extends BaseActivity {

    private TextView cancelButton;  //取消
    private TextView titleText;
    private TextView sendText;  //提交
    private TextView numText, maxNumText;

    private CommonEditText contentEdit;

    /**
     * Audit id read from the "aid" extra in initViews and sent with the reason.
     */
    private String auditId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_send_info);
        initViews();
        bindListeners();
    }

    private void initViews() {
        cancelButton = findView(R.id.id_tv_cancel);
        titleText = findView(R.id.id_tv_title);
        sendText = findView(R.id.id_tv_send);
        numText = findView(R.id.id_tv_num);
        maxNumText = findView(R.id.id_tv_max_num);
        contentEdit = findView(R.id.id_common_et);

        titleText.setText("不通过");

        auditId = getIntent().getStringExtra("aid");
    }


    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        sendText.setOnClickListener(this);
        // Updates the character counter on each edit. It counts the raw text, so leading and
        // trailing spaces count here even though submit trims them.
        contentEdit.setOnTextChaged(new CommonEditText.TextChangeListener() {
            @Override
            public void onTextChanged(String s) {
                numText.setText(s.length() + "");
            }
        });
    }


    @Override
    public void onClick(View v) {
        // super.onClick runs first; cancel finishes with no result, so the caller does not reload.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_tv_cancel:
                finish();
                break;
            case R.id.id_tv_send:
                submit();
                break;
            default:
                break;
        }
    }


    private static final String URL = "https://api.example/mavin/auditFail.htm";

    //提交
    private void submit() {
        // The text is trimmed before the empty check, so input of only spaces, such as "   ",
        // becomes empty and is refused with a toast without any request.
        String info = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(info)) {
            ToastUtils.showShortToast(App.getContext(), "内容不能为空!");
        } else {
            // Reviewer id from preferences under "uid", 0 if none is stored.
            long id = SpUtils.getLong("uid", 0, this);
            loadingDialog.show();
            Map<String, Object> map = new HashMap<>();
            map.put("aid", auditId);
            map.put("info", info);
            map.put("uid", id);

            LogUtils.logError(tag + " 申请不通过提交url", URL);
            NetworkRequest.postWithParams(this, URL, map, new NetworkRequest.Callback() {
                @Override
                public void onSuccess(String result) {
                    LogUtils.logError(tag + " 申请不通过提交result", result);
                    SignFailedInfo info = JsonUtils.fromJson(result, SignFailedInfo.class);
                    if (info == null) {
                        LogUtils.logError(tag + " 申请不通过提交result", "JSON解析失败");
                    } else {
                        // Only status "1" sets the result and finishes; the server message is
                        // toasted in every parsed case, so a refusal keeps the screen open with
                        // the text intact.
                        if ("1".equals(info.status)) {
                            Intent intent = new Intent();
                            intent.putExtra("isSend", true);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                        ToastUtils.showShortToast(App.getContext(), info.msg);
                    }
                    loadingDialog.dismiss();
                }

                @Override
                public void onFailure(Exception error, String msg) {
                    // On failure the screen stays open so the reason can be sent again.
                    LogUtils.logError(tag + " 申请不通过提交error", error.getMessage());
                    ToastUtils.showShortToast(App.getContext(), msg);
                    loadingDialog.dismiss();
                }
            });
        }
    }
}
