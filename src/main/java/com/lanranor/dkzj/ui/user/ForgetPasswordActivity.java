/*
 * Resets a forgotten password in two network steps. requestVerifyCode sends an SMS code to the
 * typed phone, and resetPassword posts the phone, code and new password. A single onClick sends
 * the back, get-code and submit taps to their handlers by view id. On success the activity returns
 * RESULT_OK with the phone under "phoneNum" and finishes. The steps are not linked in code: submit
 * checks only that a code was typed, not that one was requested during this visit.
 */
package com.lanranor.dkzj.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.SimpleInfo;
import com.app.utils.ActivityAnimUtils;
import com.app.utils.CountDownButtonHelper;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.PhoneValidator;
import com.app.utils.ToastUtils;
import com.app.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码：手机号 + 短信验证码重设密码，成功后把手机号带回登录页
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEdit, codeEdit, passwordEdit;
    private TextView getCodeButton;
    /**
     * Declared here and created first in onCreate; it hides any same-named field of BaseActivity,
     * so only this instance is shown and dismissed.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // Created before any listener is attached, so no click can reach a request before the
        // dialog exists.
        loadingDialog = LoadingDialog.create(this);
        ((TextView) findViewById(R.id.tv_Overall_title)).setText("忘记密码");
        phoneEdit = (EditText) findViewById(R.id.et_phone_num);
        codeEdit = (EditText) findViewById(R.id.et_identifying_code);
        passwordEdit = (EditText) findViewById(R.id.et_one_password);
        getCodeButton = (TextView) findViewById(R.id.tv_get_identifying_code);
        getCodeButton.setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        findViewById(R.id.im_fanhui).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_fanhui:
                // The keyboard is hidden before finish so it does not stay open over the previous
                // screen.
                ViewUtils.hideKeyboardImplicit(this);
                finish();
                ActivityAnimUtils.back(this);
                break;
            case R.id.tv_get_identifying_code:
                requestVerifyCode();
                break;
            case R.id.tv_submit:
                resetPassword();
                break;
            default:
                break;
        }
    }

    /**
     * 给已注册的手机号发验证码
     */
    private void requestVerifyCode() {
        final String phone = phoneEdit.getText().toString().trim();
        // The trimmed phone must pass PhoneValidator before any request; an invalid number only
        // toasts, and no dialog is shown.
        if (!PhoneValidator.isValidPhone(phone)) {
            ToastUtils.showLongToast(this, "请输入正确手机号");
            return;
        }
        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("userName", phone);
        NetworkRequest.postWithParams(this, "http://api.app.example/json/changeSMSV2.htm", params, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String response) {
                // Dismissed first, so every reply, including an unparsable one, closes the dialog.
                loadingDialog.dismiss();
                SimpleInfo info = JsonUtils.fromJson(response, SimpleInfo.class);
                if (info == null) {
                    LogUtils.logError("忘记密码验证码", "JSON解析失败");
                } else if ("1".equals(info.status)) {
                    // The countdown starts only after the server accepts the send; a rejected or
                    // unparsable reply leaves getCodeButton as it was.
                    new CountDownButtonHelper(getCodeButton, "倒计时", 180, 1, true).start();
                    ToastUtils.showShortToast(ForgetPasswordActivity.this, info.msg);
                } else {
                    // Server errors use a long toast, while the success message uses a short one.
                    ToastUtils.showLongToast(ForgetPasswordActivity.this, info.msg);
                }
            }

            @Override
            public void onFailure(Exception e, String msg) {
                loadingDialog.dismiss();
                ToastUtils.showShortToast(ForgetPasswordActivity.this, msg);
            }
        });
    }

    /**
     * 提交新密码
     */
    private void resetPassword() {
        final String phone = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        // Here the phone is checked only for being non-empty, not with PhoneValidator. Then the
        // code must be non-empty and the trimmed password at least 6 characters. Example: " 12345
        // " trims to "12345" (length 5) and gives "密码格式不对".
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showLongToast(this, "请输入手机号");
        } else if (TextUtils.isEmpty(code)) {
            ToastUtils.showLongToast(this, "请输入验证码");
        } else if (password.length() < 6) {
            ToastUtils.showLongToast(this, "密码格式不对");
        } else {
            loadingDialog.show();
            Map<String, Object> params = new HashMap<>();
            params.put("userName", phone);
            params.put("password", password);
            params.put("code", code);
            // The trimmed values are sent, so surrounding spaces never reach the server.
            NetworkRequest.postWithParams(this, "http://api.app.example/json/forgotPassword.htm", params, new NetworkRequest.Callback() {
                @Override
                public void onSuccess(String response) {
                    loadingDialog.dismiss();
                    SimpleInfo info = JsonUtils.fromJson(response, SimpleInfo.class);
                    if (info == null) {
                        LogUtils.logError("忘记密码", "JSON解析失败");
                    } else if ("1".equals(info.status)) {
                        ToastUtils.showShortToast(ForgetPasswordActivity.this, info.msg);
                        Intent data = new Intent();
                        // phone is final so the anonymous callback can read it; the caller
                        // receives the number under "phoneNum".
                        data.putExtra("phoneNum", phone);
                        // The result is set before finish so that it is delivered to the activity
                        // that started this one.
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        ToastUtils.showLongToast(ForgetPasswordActivity.this, info.msg);
                    }
                }

                @Override
                public void onFailure(Exception e, String msg) {
                    loadingDialog.dismiss();
                    ToastUtils.showShortToast(ForgetPasswordActivity.this, msg);
                }
            });
        }
    }
}
