/*
 * Lets the signed-in user change their password. onCreate binds the title bar and three inputs,
 * then wires the back and submit controls. The submit handler validates locally in a fixed order
 * and only then calls alterPassword, which posts the old and new passwords together with the uid
 * stored in SpUtils. The screen closes only when the server replies with status "1"; otherwise the
 * server message is shown and the form stays for another try.
 */
package com.lanranor.dkzj.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.SimpleInfo;
import com.app.utils.JsonUtils;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码：原密码、新密码、确认新密码
 */
public class AlterPasswordActivity extends BaseActivity {

    ImageView backButton;
    TextView confirmButton;
    EditText oldPasswordEdit;
    EditText newPasswordEdit;
    EditText confirmPasswordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alter_password);
        initViews();
        setListeners();
    }

    private void initViews() {
        backButton = findView(R.id.im_fanhui);
        ((TextView) findView(R.id.tv_Overall_title)).setText("修改密码");
        // The title bar's right-hand text view is made visible and relabelled so it can serve as
        // this screen's submit control.
        confirmButton = findView(R.id.tv_overall_right);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText("提交");
        oldPasswordEdit = findView(R.id.et_old_password);
        newPasswordEdit = findView(R.id.et_new_password);
        confirmPasswordEdit = findView(R.id.et_confirm_password);
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPassword = oldPasswordEdit.getText().toString();
                String password = newPasswordEdit.getText().toString();
                String confirmPassword = confirmPasswordEdit.getText().toString();
                // The first failing check toasts and stops: empty old password, new password
                // shorter than 6, then a mismatch. Nothing is trimmed, so spaces count. Example:
                // old "abc", new "12345" shows the length message even if the confirmation
                // matches; new "   abc" has length 6 and passes.
                if (TextUtils.isEmpty(oldPassword)) {
                    ToastUtils.showShortToastBottom(AlterPasswordActivity.this, "请输入原密码");
                } else if (TextUtils.isEmpty(password) || password.length() < 6) {
                    ToastUtils.showShortToastBottom(AlterPasswordActivity.this, "新密码不能少于6位");
                } else if (!password.equals(confirmPassword)) {
                    ToastUtils.showShortToastBottom(AlterPasswordActivity.this, "两次输入的密码不一致");
                } else {
                    alterPassword(oldPassword, password);
                }
            }
        });
    }

    // 修改密码
    private void alterPassword(String oldPassword, String password) {
        Map<String, Object> params = new HashMap<>();
        // The uid comes from SpUtils with default 0, so 0 is sent when no uid was stored.
        params.put("uid", SpUtils.getLong("uid", 0, this));
        params.put("oldPassword", oldPassword);
        params.put("password", password);
        loadingDialog.show();
        NetworkRequest.postWithParams(this, "http://api.example/json/changePassword.htm", params, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("修改密码result", result);
                // Dismissed before parsing, so the dialog closes even when the reply cannot be
                // parsed.
                loadingDialog.dismiss();
                SimpleInfo simpleInfo = JsonUtils.fromJson(result, SimpleInfo.class);
                // On a parse failure the user sees no message and stays on the form.
                if (simpleInfo == null) {
                    LogUtils.logError("Json解析失败", "修改密码Json");
                    return;
                }
                // The server message is shown for both outcomes; only status "1" closes the
                // screen.
                ToastUtils.showShortToastBottom(AlterPasswordActivity.this, simpleInfo.msg);
                if ("1".equals(simpleInfo.status)) {
                    finish();
                }
            }

            @Override
            public void onFailure(Exception e, String msg) {
                // The typed passwords are kept, so the user can resubmit after the error toast.
                loadingDialog.dismiss();
                ToastUtils.showShortToast(AlterPasswordActivity.this, msg);
            }
        });
    }
}
