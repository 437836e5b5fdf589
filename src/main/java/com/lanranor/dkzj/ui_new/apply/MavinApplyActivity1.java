/*
 * Collects an applicant's name, birthday, gender and phone number, checks the phone with an SMS
 * code through two server calls, then opens MavinApplyActivity2 with the entered values. Tapping
 * the code button runs sendCheckCode, which posts the phone with a signature and starts a
 * countdown on success. Tapping next runs submitApply, which calls validateInput and then posts
 * the phone and code; on status "1" goToNext packs the fields into an Intent. validateInput fills
 * the name, birthday, isMan and phone fields that goToNext reads, so it must run first. When the
 * second screen returns RESULT_OK with isBack set, its data is kept and passed back on the next
 * launch.
 */
package com.lanranor.dkzj.ui_new.apply;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.SimpleInfo;
import com.lanranor.dkzj.info_new.PhoneCheckCodeInfo;
import com.app.utils.AppManager;
import com.app.utils.ConfirmDialog;
import com.app.utils.CountDownButtonHelper;
import com.app.utils.JsonUtils;
import com.app.utils.LogUtils;
import com.app.utils.Md5Utils;
import com.app.utils.NetworkRequest;
import com.app.utils.PhoneValidator;
import com.app.utils.ToastUtils;
import com.app.utils.ViewUtils;

import datepicker.DatePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own checkbox listener, so both gender boxes share onCheckedChanged; clicks
 * arrive through the onClick override.
 */
public class MavinApplyActivity1 extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Used as the request code when starting MavinApplyActivity2; onActivityResult ignores results
     * that carry any other request code.
     */
    private static final int REQUEST_CODE = 1;
    private ImageView backImage;

    private String name;
    private String birthday;
    private String phone;
    private String checkCode;
    /**
     * Only validateInput sets these, from the checkbox states; goToNext sends "1" when isMan is
     * true and "2" otherwise.
     */
    private boolean isMan;
    private boolean isWoman;

    private EditText nameEdit;
    private TextView birthdayView;
    private EditText phoneEdit;
    private EditText checkCodeEdit;
    private CheckBox manCheckBox;
    private CheckBox womanCheckBox;
    private TextView getCodeView;
    private TextView nextView;
    private ConfirmDialog confirmDialog;
    private String serverCode;
    /**
     * This flag and the image, content and id fields below hold what the second screen returned;
     * they stay null or 0 until onActivityResult fills them.
     */
    private boolean isBack;
    private ArrayList<String> idCardImages;
    private ArrayList<String> eduImages;
    private ArrayList<Integer> imageIds;
    private String content;
    private int cardImgId1;
    private int cardImgId2;
    /**
     * The same list is cleared and refilled on every goToNext, so repeated submits don't pile up
     * old entries.
     */
    private ArrayList<String> userInfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mavin_apply1);
        initViews();
        initListeners();
    }

    private void initViews() {
        AppManager.getInstance().addActivity(this);

        backImage = (ImageView) bindView(R.id.im_fanhui);
        TextView titleView = (TextView) bindView(R.id.tv_Overall_title);
        nameEdit = (EditText) bindView(R.id.id_et_userName);
        birthdayView = (TextView) bindView(R.id.id_tv_birthday);
        phoneEdit = (EditText) bindView(R.id.id_et_userPhone);
        checkCodeEdit = (EditText) bindView(R.id.id_et_checkCode);
        manCheckBox = (CheckBox) bindView(R.id.id_cb_man);
        womanCheckBox = (CheckBox) bindView(R.id.id_cb_woman);
        getCodeView = (TextView) bindView(R.id.id_tv_getCode);
        nextView = (TextView) bindView(R.id.id_tv_next);
        titleView.setText("申请认证");
    }

    private void initListeners() {
        backImage.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        birthdayView.setOnClickListener(this);
        nextView.setOnClickListener(this);
        manCheckBox.setOnCheckedChangeListener(this);
        womanCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handler runs first; the switch only handles this screen's own view ids.
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.im_fanhui:
                finish();
                break;
            case R.id.id_tv_birthday:
                showBirthdayPicker();
                break;
            case R.id.id_tv_getCode:
                sendCheckCode();
                break;
            case R.id.id_tv_next:
                submitApply();
                break;
            // The ok button of the dialog built in showDialog has this activity as its listener,
            // so its taps arrive here.
            case R.id.dialog_ok:
                confirmDialog.dismiss();
                break;
        }
    }

    private void showBirthdayPicker() {
        ViewUtils.hideKeyboard(this);
        // The picker allows years 1900 to next year and starts on today; the chosen dateDesc goes
        // into birthdayView, and validateInput later parses that text as yyyy-MM-dd.
        DatePicker.DatePickerBuilder dp = new DatePicker.DatePickerBuilder(this, new DatePicker.OnDateSetListener() {

            @Override
            public void onDateSet(int year, int month, int day, String dateDesc) {
                birthdayView.setText(dateDesc);
            }
        });

        //设置属性
        DatePicker picker = dp.setConfirmText("确定").setCancelText("取消").setButtonTextSize(16).setViewTextSize(25).setCancelColor(Color.parseColor("#999999")).setConfirmColor(Color.parseColor("#009900")).setMinYear(1900).setMaxYear(Integer.valueOf(new SimpleDateFormat("yyyy").format(new Date())) + 1).setSelectedDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date())).build();
        //显示

        picker.show(this);
    }


    /**
     * 发送验证码
     */
    private void sendCheckCode() {
        ViewUtils.hideKeyboard(this);
        // A new helper bound to getCodeView is made on each tap, but it is started only after the
        // server answers with status "1"; a bad phone or a failed request leaves the button
        // usable.
        final CountDownButtonHelper helper = new CountDownButtonHelper(getCodeView,"倒计时", 60, 1);
        helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
            @Override
            public void onCountdownFinish() {
            }
        });
        // Despite the name, this holds the phone number, and it is sent to the server under the
        // "userName" key.
        String userName = phoneEdit.getText().toString().trim();
        if (!PhoneValidator.isValidPhone(userName)) {
            ToastUtils.showShortToast(App.getContext(), "请输入正确手机号");
        } else {
            loadingDialog.show();
            // The signature is the MD5 hex of the phone followed by a fixed suffix, and it is sent
            // under the "ts" key instead of a timestamp.
            String ts = ViewUtils.concat(userName, "RG9uZ2thbmcyMDE4XyE=");
            String sign = Md5Utils.md5HexBytes(ts.getBytes());
            Map<String, Object> params = new HashMap<>();
            params.put("userName", userName);
            params.put("ts", sign);
            String url = "http://api.example/json/isTelephoneExistV2.htm";
            LogUtils.logError("获取短信验证码url", url);
            NetworkRequest.postWithParams(this, url, params, new NetworkRequest.Callback() {
                @Override
                public void onSuccess(String result) {
                    LogUtils.logError("获取短信验证码result", result);
                    PhoneCheckCodeInfo info = JsonUtils.fromJson(result, PhoneCheckCodeInfo.class);
                    if (info == null) {
                        LogUtils.logError("获取短信验证码", "JSON解析失败");
                    } else {
                        // Only status "1" counts as sent; any other status shows the server's msg.
                        if ("1".equals(info.status)) {
                            //短信发送成功
                            ToastUtils.showShortToastBottom(App.getContext(), info.msg);
                            //开始计时
                            serverCode = (info.body != null && info.body.size() > 0) ? info.body.get(0) : "";
                            helper.start();
                        } else {
                            ToastUtils.showShortToast(App.getContext(), info.msg);
                        }
                    }
                    // Every success path dismisses the loading dialog, including a failed JSON
                    // parse, so it never stays on screen.
                    loadingDialog.dismiss();
                }

                @Override
                public void onFailure(Exception e, String error) {
                    LogUtils.logError("获取短信验证码error", e.getMessage());
                    ToastUtils.showShortToastBottom(App.getContext(), error);
                    loadingDialog.dismiss();
                }
            });
        }
    }


    /**
     * 提交校验验证码
     */
    private void submitApply() {
        // validateInput returns true when a check fails, so the negation means every check passed.
        if (!validateInput()) {
            //验证通过
            String url = "http://api.example/json/applyCheckMavinInfo.htm";
            LogUtils.logError("申请营养师检查验证码url", url);
            loadingDialog.show();
            //开始提交
            Map<String, Object> params = new HashMap<>();

            // These are the values validateInput just read. The server judges whether the code
            // matches the phone.
            params.put("phone", phone);
            params.put("code", checkCode);


            NetworkRequest.postWithParams(this, url, params, new NetworkRequest.Callback() {
                @Override
                public void onSuccess(String result) {
                    LogUtils.logError("申请营养师检查验证码result", result);
                    SimpleInfo info = JsonUtils.fromJson(result, SimpleInfo.class);
                    if (info == null) {
                        LogUtils.logError("申请营养师检查验证码", "JSON解析失败");
                    } else {
                        // Only status "1" moves on to the next screen; otherwise the server's msg
                        // is shown and the user stays here.
                        if ("1".equals(info.status)) {
                            //验证成功，下一步
                            goToNext();
                        } else {
                            ToastUtils.showShortToast(App.getContext(), info.msg);
                        }
                    }
                    loadingDialog.dismiss();
                }

                @Override
                public void onFailure(Exception e, String error) {
                    LogUtils.logError("申请营养师检查验证码 error", e.getMessage());
                    ToastUtils.showShortToast(App.getContext(), error);
                    loadingDialog.dismiss();
                }
            });
        }
    }


    /**
     * 存储数据，跳转下一步
     */
    private void goToNext() {
        //信息验证通过，去下一页

        userInfos.clear();
        // The next screen receives these four entries by position: name, birthday, gender code,
        // phone.
        userInfos.add(name);
        userInfos.add(birthday);
        if (isMan) {
            userInfos.add("1");
        } else {
            userInfos.add("2");
        }
        userInfos.add(phone);

        Intent intent = new Intent();
        intent.setClass(this, MavinApplyActivity2.class);

        intent.putStringArrayListExtra("userInfos", userInfos);
        // This is true only after the second screen has returned with isBack; it sends that
        // screen's earlier data back to it.
        if (isBack) {
            intent.putStringArrayListExtra("idCardImages", idCardImages);
            intent.putStringArrayListExtra("eduImages", eduImages);
            intent.putIntegerArrayListExtra("imageIds", imageIds);
            intent.putExtra("content", content);
            intent.putExtra("cardImgId1", cardImgId1);
            intent.putExtra("cardImgId2", cardImgId2);
        }
        // The screen is started for a result so that onActivityResult gets the isBack data under
        // REQUEST_CODE.
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * 判断信息是否录入完全
     */
    private boolean validateInput() {
        // The result starts as true (invalid) and becomes false only when the final else is
        // reached. An exception, such as a birthday text that doesn't parse, leaves it true.
        boolean result = true;
        name = nameEdit.getText().toString().trim();
        birthday = birthdayView.getText().toString().trim();
        isMan = manCheckBox.isChecked();
        isWoman = womanCheckBox.isChecked();
        phone = phoneEdit.getText().toString().trim();
        checkCode = checkCodeEdit.getText().toString().trim();

        // Both dates are parsed with the same format, so they compare at day precision. For
        // example, a birthday of tomorrow is later than today and is rejected, while today's date
        // passes.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        String today = df.format(new Date());// new Date()为获取当前系统时间

        try {
            // The chain stops at the first failing check, so only one toast is shown. A trimmed
            // name must have at least 2 characters.
            if (TextUtils.isEmpty(name) || name.length() < 2) {
                ToastUtils.showShortToast(App.getContext(), "请填写真实姓名！");
            } else if (TextUtils.isEmpty(birthday)) {
                ToastUtils.showShortToast(App.getContext(), "请填写您的生日！");
            } else if (df.parse(birthday).getTime() > df.parse(today).getTime()) {
                ToastUtils.showShortToast(App.getContext(), "请填写正确生日！");
            } else if (!isMan && !isWoman) {
                ToastUtils.showShortToast(App.getContext(), "请选择性别！");
            } else if (TextUtils.isEmpty(phone)) {
                ToastUtils.showShortToast(App.getContext(), "请输入手机号！");
            } else if (!PhoneValidator.isValidPhone(phone)) {

                ToastUtils.showShortToast(App.getContext(), "请输入正确手机号！");
            } else if (TextUtils.isEmpty(checkCode)) {
                ToastUtils.showShortToast(App.getContext(), "请输入验证码！");
            } else {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError("时间处理error", e.getMessage());
        }

        return result;
    }

    /**
     * The dialog has a single button: cancel is hidden and ok is routed to onClick, which
     * dismisses it.
     */
    private void showDialog(String msg, boolean cancelable) {
        confirmDialog = new ConfirmDialog(this, msg);
        confirmDialog.setCancelOnTouchOutside(cancelable);
        confirmDialog.show();
        confirmDialog.cancelButton.setVisibility(View.GONE);
        confirmDialog.okButton.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // CompoundButton only notifies when its state changes. For example, with woman checked,
        // tapping man unchecks woman, whose callback then unchecks man. The trailing
        // setChecked(isChecked) sets man back to true, so the final state is man only.
        int id = buttonView.getId();
        switch (id) {
            case R.id.id_cb_man:
                womanCheckBox.setChecked(false);
                manCheckBox.setChecked(isChecked);
                break;
            case R.id.id_cb_woman:
                manCheckBox.setChecked(false);
                womanCheckBox.setChecked(isChecked);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE:
                // A cancelled return or missing data keeps the previous values and isBack
                // unchanged.
                if (data != null && resultCode == RESULT_OK) {
                    isBack = data.getBooleanExtra("isBack", false);
                    if (isBack) {
                        idCardImages = data.getStringArrayListExtra("idCardImages");
                        eduImages = data.getStringArrayListExtra("eduImages");
                        imageIds = data.getIntegerArrayListExtra("imageIds");
                        content = data.getStringExtra("content");
                        // A missing card image id reads as 0 and is forwarded as 0 on the next
                        // launch.
                        cardImgId1 = data.getIntExtra("cardImgId1", 0);
                        cardImgId2 = data.getIntExtra("cardImgId2", 0);
                    }
                }
                break;
            default:
        }
    }


}
