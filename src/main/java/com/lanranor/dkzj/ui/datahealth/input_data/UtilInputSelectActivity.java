/*
 * Lets the user type a value for one metric and saves it to the server. initViews fills in the
 * title and unit from the starting intent. The save button sends the EditText content with the
 * metric's enName and the user id. On a parsed reply it shows the server's message and returns the
 * typed text as the "value" result extra with RESULT_OK.
 */
package com.lanranor.dkzj.ui.datahealth.input_data;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UtilInputSelectActivity extends BaseActivity {


    private TextView unitView;
    private ImageView backView;
    private EditText inputEdit;
    private TextView saveView;
    private TextView titleView;


    String unit;
    int digits;
    String title ="";
    String value ="";

    float max ;
    float min ;
    float defaultNum ;

    String enName ="";
    List<String> itemList = new ArrayList<>();

    LoadingDialog loading ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_util_input_select);

        initViews();
        bindListeners();
    }

    private void bindListeners() {

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text is read at click time and sent exactly as typed.
                value = inputEdit.getText().toString();
                // The user id is read from SpUtils under "uid" on each save, not cached at start.
                long uid =  SpUtils.getLong("uid", 0, App.getAppContext() );

                submitValue(uid,enName,value);
            }
        });

    }



    private void initViews() {
        loading = LoadingDialog.create(this);

        unitView = findView(R.id.tv_bu_n);
        backView = findView(R.id.im_fanhui);

        saveView = findView(R.id.tv_overall_right);
        titleView = findView(R.id.tv_Overall_title);

        inputEdit = findView(R.id.et_num);
         title = getIntent().getStringExtra("title");
        digits = getIntent().getIntExtra("digits",0);
         unit = getIntent().getStringExtra("unit");


        // The range and default read as 0.0 when an extra is missing.
        max = getIntent().getFloatExtra("max",0.0f);
        min =  getIntent().getFloatExtra("min",0.0f);
        defaultNum = getIntent().getFloatExtra("default_num",0.0f);
        enName = getIntent().getStringExtra("enName");

        if (TextUtils.isEmpty(unit)){
            unitView.setText("");
        }else {
            unitView.setText(unit);

        }
        titleView.setText(title);
        saveView.setText("保存");




        saveView.setVisibility(View.VISIBLE);
        itemList.clear();
    }


    private void submitValue( long uid ,String code,String mData) {


        // Shown before the request and closed in both callbacks.
        loading.show();
        Map<String, Object> params = new HashMap<>();

        params.put("uid", uid);
        params.put("data", code);
        params.put("value", mData);

        LogUtils.logError("选择的值是：",code);
        LogUtils.logError("选择的值是mData：",mData);
        String url = "http://api.example/json/saveOneBodyMeta.htm";
        NetworkRequest.postWithParams(this, url, params, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                loading.dismiss();
                LogUtils.logError("提交数据",result);
                SimpleInfo item = JsonUtils.fromJson(result, SimpleInfo.class);
                // A reply that does not parse closes the dialog but leaves the screen open with no
                // result set.
                if (item != null) {

                    ToastUtils.showShortToast(UtilInputSelectActivity.this,item.msg);
                    Intent data = new Intent();
                    // Returns the value field, which holds the text read on the last save click.
                    data.putExtra("value", value);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }

            @Override
            public void onFailure(Exception e, String error) {
                loading.dismiss();
            }
        });


    }




}
