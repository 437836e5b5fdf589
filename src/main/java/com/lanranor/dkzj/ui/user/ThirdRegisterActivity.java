/*
 * Verifies a phone number and sets a password for the user id stored under "uid", then opens the
 * main screen. The code button checks the number locally and posts it to the server. On a status
 * of "1" it keeps the returned body and starts a countdown on the button. The register button
 * posts phone, code, password and uid. On a status of "1" it saves a per-user flag and replaces
 * this screen with MainActivity. Both requests read the phone field into the shared phone field,
 * and bindPhone relies on the id loaded in initViews.
 */
package com.lanranor.dkzj.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.MainActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.SimpleInfo;
import com.app.utils.ActivityAnimUtils;
import com.app.utils.ConfirmDialog;
import com.app.utils.CountDownButtonHelper;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.PhoneValidator;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import com.app.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdRegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEdit, codeEdit, passwordEdit;
    private TextView getCodeButton, registerButton;
    private TextView titleView;
    private ImageView backButton;
    private LoadingDialog loadingDialog;
    /**
     * Overwritten from the phone field on each tap of either button, so it holds whatever the
     * latest tap read.
     */
    private String phone;
    /**
     * Starts empty and is replaced with the response body as text after each successful code
     * request.
     */
    private String serverCode = "";
    /**
     * Null when the starting intent carries no "className" extra.
     */
    private String className;
    private boolean submitting;
    /**
     * Zero when no "uid" is stored, which bindPhone treats as no user.
     */
    private long userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register3);
        loadingDialog = LoadingDialog.create(this);
        // initViews must run before bindListeners, because the listeners are attached to the views
        // it looks up.
        initViews();
        readClassName();
        bindListeners();
    }

    private void initViews() {
        // The default of 0 makes the registration button inert until an id has been saved.
        userId = SpUtils.getLong("uid", 0, this);
        phoneEdit = (EditText) findViewById(R.id.et_phone_num);
        codeEdit = (EditText) findViewById(R.id.et_identifying_code);
        getCodeButton = (TextView) findViewById(R.id.tv_get_identifying_code);
        registerButton = (TextView) findViewById(R.id.tv_register);
        passwordEdit = (EditText) findViewById(R.id.et_one_password);
        backButton = (ImageView) findViewById(R.id.im_fanhui);
        titleView = (TextView) findViewById(R.id.tv_Overall_title);
        titleView.setText("手机号验证");
        // Saved on every creation, before any request succeeds, and keyed with the id, so an id of
        // 0 gives the key "isThird0".
        SpUtils.saveBoolean("isThird" + userId, true, this);
    }

    private void readClassName() {
        className = getIntent().getStringExtra("className");
    }

    private void bindListeners() {
        phoneEdit.addTextChangedListener(phoneTextWatcher);
        getCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_fanhui:
                ViewUtils.hideKeyboardImplicit(this);
                finish();
                // The transition animation is requested after finish so it applies to this screen
                // closing.
                ActivityAnimUtils.back(ThirdRegisterActivity.this);
                break;
            case R.id.tv_get_identifying_code://获取验证吗
                requestVerifyCode();
                break;
            case R.id.tv_register:
                bindPhone();
                break;
            default:
                break;
        }
    }

    private void bindPhone() {
        phone = phoneEdit.getText().toString();
        // With no stored id the whole check is skipped, and no toast or request follows.
        if (userId != 0) {
            if (!TextUtils.isEmpty(phone)) {//判断手机号是正确
                String code = codeEdit.getText().toString();
                if (!TextUtils.isEmpty(code)) {//判断验证码是正确
                    String password = passwordEdit.getText().toString();
                    // The regex needs one letter or digit followed by 5 to 18 word characters, so
                    // 6 to 19 characters in total. For example, "a12345" passes, "_abcde" fails on
                    // its first character, and "ab12" fails on length.
                    if (!TextUtils.isEmpty(password) && password.length() > 5 && Pattern.compile("^[a-zA-Z0-9]\\w{5,18}$").matcher(password).matches()) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("password", password);
                        params.put("phone", phone);
                        params.put("code", code);
                        params.put("uid", userId);
                        // The request goes out with the raw, untrimmed phone text, unlike
                        // requestVerifyCode, which trims it.
                        NetworkRequest.postWithParams(this, "http://api.app.example/json/bingTelNo.htm", params, new NetworkRequest.Callback() {
                            @Override
                            public void onSuccess(String response) {
                                SimpleInfo info = JsonUtils.fromJson(response, SimpleInfo.class);
                                // If the response cannot be parsed into SimpleInfo, nothing is
                                // shown to the user.
                                if (info != null) {
                                    LogUtils.logError("info ==", info + " info status==" + info.status + " info msg==" + info.msg);
                                    // The status is compared as the string "1". Any other value
                                    // shows the server message instead.
                                    if (info.status != null && info.status.equals("1")) {
                                        SpUtils.saveBoolean("isThirdSuccess" + userId, true, ThirdRegisterActivity.this);
                                        // MainActivity is started before finish, so pressing back
                                        // from it will not return to this screen.
                                        startActivity(new Intent(ThirdRegisterActivity.this, MainActivity.class));
                                        finish();
                                    } else {
                                        ToastUtils.showLongToast(ThirdRegisterActivity.this, info.msg);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Exception e, String msg) {
                                ToastUtils.showShortToast(ThirdRegisterActivity.this, msg);
                            }
                        });
                    } else {
                        ToastUtils.showLongToast(this, "密码格式不对");
                    }
                } else {
                    ToastUtils.showLongToast(this, "请输入验证码");
                }
            } else {
                ToastUtils.showLongToast(this, "请输入手机号");
            }
        }
    }

    private void requestVerifyCode() {
        ViewUtils.hideKeyboardImplicit(this);
        // A new helper is built on every tap but only started after a successful response, so an
        // invalid number or a failed request leaves the button as it was.
        final CountDownButtonHelper cdHelper = new CountDownButtonHelper(getCodeButton, "倒计时", 180, 1, true);
        cdHelper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
            @Override
            public void onCountdownFinish() {

            }
        });
        phone = phoneEdit.getText().toString().trim();

        // An invalid number stops here with a dialog, and no request is sent.
        if (!PhoneValidator.isValidPhone(phone)) {
            showMessageDialog("请输入正确手机号", false);
            return;
        } else {
            loadingDialog.show();
            Map<String, Object> params = new HashMap<>();
            params.put("userName", phone);
            NetworkRequest.postWithParams(this, "http://api.app.example/json/isTelephoneExistV2.htm", params, new NetworkRequest.Callback() {
                @Override
                public void onSuccess(String response) {
                    LogUtils.logError("验证码result", response);
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                        // getString throws if body, status or msg is missing. The catch below only
                        // logs the error, so the user sees nothing.
                        String body = jsonObject.getString("body");
                        String status = jsonObject.getString("status");
                        String msg = jsonObject.getString("msg");
                        LogUtils.logError("into==", " body==" + body + " status==" + status + " msg===" + msg);
                        // Only a status of "1" starts the countdown. Any other status shows the
                        // server message in a dialog.
                        if (status != null && status.equals("1")) {
                            ToastUtils.showShortToastBottom(ThirdRegisterActivity.this, msg);
                            // Appending an empty string stores the body as plain text.
                            serverCode = body + "";
                            cdHelper.start();
                        } else {
                            showMessageDialog(msg, false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtils.logError("错误信息", e.getMessage());
                    }
                }

                @Override
                public void onFailure(Exception e, String msg) {
                    ToastUtils.showShortToastBottom(ThirdRegisterActivity.this, msg);
                }
            });
            loadingDialog.dismiss();
        }
    }


    private TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // The prefix check fires only when the text is exactly three characters long. For "123" it
        // checks "123". Text pasted in at four or more characters skips the check.
        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length() >= 3) {
                if (s.toString().length() == 3) {
                    String prefix = s.toString().substring(0, 3);
                    if (!PhoneValidator.isValidPrefix(prefix)) {
                        showMessageDialog("请输入正确手机号!", false);
                        // Clearing the field calls afterTextChanged again with empty text. That
                        // fails the length test, so the check does not repeat.
                        phoneEdit.setText("");
                    }
                }
            }
        }
    };

    /**
     * Shows a message with a single OK button that just dismisses it. The isTouchOutside argument
     * controls whether tapping outside also closes the dialog.
     */
    private void showMessageDialog(String msg, boolean isTouchOutside) {
        final ConfirmDialog dialog = new ConfirmDialog(this, msg);
        dialog.setCancelOnTouchOutside(isTouchOutside);
        dialog.show();
        // The cancel button is hidden, so OK is the only button left in the dialog.
        dialog.cancelButton.setVisibility(View.GONE);
        dialog.okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
