/*
 * A form that signs a person up by name, phone and gender for the item whose id arrives in the
 * "pid" extra. initView binds the views and checks rb1. onCheckedChanged keeps the sex field in
 * step with the radio group. Tapping save checks that name and phone are filled in, reads the uid
 * from shared preferences and calls submitSignup. It returns RESULT_OK with isOK set to true only
 * when the server answers with status "1".
 */
package com.lanranor.dkzj.ui.xiaozu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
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

public class XiaoZuAddSignupActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    EditText nameInput,phoneInput;
    RadioButton maleRadio,femaleRadio;
    RadioGroup genderGroup;
    ImageView backButton;
    TextView titleView,saveButton;
    LoadingDialog loadingDialog;
    String pid;
    /**
     * The default 1 matches rb1, which initView checks before the listener is attached, so no
     * change callback is needed to set it.
     */
    int sex=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaozu_add_signup);
        initView();
        setListeners();
    }

    private void initView(){
        loadingDialog = LoadingDialog.create(this);
        pid=getIntent().getStringExtra("pid");

        backButton = (ImageView) findView( R.id.im_fanhui);
        titleView = (TextView) findView(R.id.tv_Overall_title);
        titleView.setText("添加报名");
        maleRadio = (RadioButton) findView(R.id.rb1);
        femaleRadio = (RadioButton) findView(R.id.rb2);
        maleRadio.setChecked(true);
        genderGroup = (RadioGroup) findView(R.id.radio_group);
        genderGroup.setOnCheckedChangeListener(this);
        saveButton = (TextView) findView(R.id.tv_overall_right);
        saveButton.setText("保存");
        nameInput = (EditText) findView(R.id.et_name);
        phoneInput = (EditText) findView(R.id.et_phone);

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

        // Any other id leaves sex unchanged.
        switch ( checkedId ) {
            case R.id.rb1:
                LogUtils.logError("tag", "你当前是一个男孩");
                sex=1;
                break;
            case R.id.rb2:
                LogUtils.logError("tag", "你当前是一个女孩");
                sex=0;
                break;

            default:
                break;
        }
    }

    private void setListeners(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //保存
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logError("msg","保存");
                // The uid comes from shared preferences under the key "uid" and falls back to 0 if
                // none was stored.
                long uid= SpUtils.getLong("uid",0, App.getAppContext());
                String name= nameInput.getText().toString();
                // The name is checked before the phone, so one tap shows at most one toast;
                // isEmpty only tests length, so a name of spaces passes.
                if (TextUtils.isEmpty(name)){
                    ToastUtils.showShortToast(App.getAppContext(),"请填写姓名");
                }else {
                    String phone= phoneInput.getText().toString();
                    if (TextUtils.isEmpty(phone)){
                        ToastUtils.showShortToast(App.getAppContext(),"请填写电话号码");
                    }else {
                        submitSignup(uid,pid,name,sex,phone);
                    }
                }
            }
        });
    }

    private void submitSignup(long uid, String pid, String userName, int sex, String phone){
        // The map keys are the request parameter names; uid and sex go in boxed as Long and
        // Integer.
        Map<String,Object> map=new HashMap<>();
        map.put("uid",uid);
        map.put("pid",pid);
        map.put("userName",userName);
        map.put("sex",sex);
        map.put("phone",phone);
        // The dialog is shown before the request and dismissed in both callbacks.
        loadingDialog.show();
        NetworkRequest.postWithParams(this,"http://api.circle.example/json/activityApply.htm", map, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                LogUtils.logError("result==",result);
                SimpleInfo simpleInfo= JsonUtils.fromJson(result,SimpleInfo.class);
                // A null parse result or any status other than "1" dismisses the dialog and leaves
                // the form open with no message, so the user can save again.
                if (simpleInfo != null && "1".equals(simpleInfo.status)){
                    Intent intent=new Intent();
                    intent.putExtra("isOK",true);
                    // The caller gets RESULT_OK together with the isOK extra set to true, then
                    // this screen closes.
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                }
            }

            @Override
            public void onFailure(Exception error, String msg) {
                // On failure only the dialog is closed; the entered values stay in the form for
                // another try.
                loadingDialog.dismiss();
            }
        });
    }
}
