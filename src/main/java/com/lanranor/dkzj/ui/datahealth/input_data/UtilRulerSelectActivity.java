/*
 * Lets the user pick a value for one metric on a ruler and saves it to the server. initViews reads
 * the title, unit, digits, range and default from the starting intent. It shows the default
 * formatted to digits decimals and sets the ruler's step to 10 to the minus digits. The ruler's
 * change callback overwrites value and the shown text. Save posts the user id, the metric's enName
 * and value, then on a parsed reply returns value as the "value" result extra with RESULT_OK and
 * finishes.
 */
package com.lanranor.dkzj.ui.datahealth.input_data;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.lanranor.dkzj.view.RulerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UtilRulerSelectActivity extends BaseActivity {


    private RulerView rulerView;
    private TextView valueView;
    private ImageView backView;
    private TextView unitView;
    private TextView saveView;
    private TextView titleView;



    String unit;
    int digits;
    String title ="";
    /**
     * Set by the ruler's change callback. It starts as the displayed default at the end of initViews.
     */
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
        setContentView(R.layout.activity_util_ruler_select);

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

                // The user id is read from SpUtils under "uid" at click time.
                long uid =  SpUtils.getLong("uid", 0, App.getAppContext() );

                // If the ruler never reported a change, value still holds the default shown on screen.
                submitValue(uid,enName,value);
            }
        });

        rulerView.setOnValueChangeListener(new RulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(String value) {
                // The ruler's string is stored as given, so after any move the submitted text is
                // whatever the ruler reports, not a string produced by the format helpers here.
                UtilRulerSelectActivity.this.value = value;

                valueView.setText(UtilRulerSelectActivity.this.value);
            }
        });
    }


    private void initViews() {
        loading = LoadingDialog.create(this);

        backView = findView(R.id.im_fanhui);
        unitView = findView(R.id.tv_unit);

        saveView = findView(R.id.tv_overall_right);
        titleView = findView(R.id.tv_Overall_title);
        rulerView = findView(R.id.ruler_height);

        valueView = findView(R.id.tv_value);
         title = getIntent().getStringExtra("title");
        digits = getIntent().getIntExtra("digits",0);
        unit = getIntent().getStringExtra("unit");
        // A missing extra reads as 0.0.
        max = getIntent().getFloatExtra("max",0.0f);
        min =  getIntent().getFloatExtra("min",0.0f);
        defaultNum = getIntent().getFloatExtra("default_num",0.0f);
        enName = getIntent().getStringExtra("enName");

        // 按小数位数设置刻度尺的步长
        switch (digits){
            case 0:

                // formatInteger rounds rather than truncates, so a default of 60.9 shows "61".
                valueView.setText(formatInteger(defaultNum));
                rulerView.setValue(defaultNum,min,max,1.0f);

            break;

            case 1:

                valueView.setText(formatOne(defaultNum));
                rulerView.setValue(defaultNum,min,max,0.1f);
                break;

                case 2:
                valueView.setText(formatTwo(defaultNum));
                rulerView.setValue(defaultNum,min,max,0.01f);

                    break;

                case 3:
                    valueView.setText(formatThree(defaultNum));
                    rulerView.setValue(defaultNum,min,max,0.001f);

                    break;

        }



        titleView.setText(title);
        saveView.setText("保存");

        if (TextUtils.isEmpty(unit)){
            unitView.setText("");
        }else {
            unitView.setText(unit);

        }

        saveView.setVisibility(View.VISIBLE);
        // This runs after the switch, so value starts as the value shown on screen.
        value = valueView.getText().toString();
        itemList.clear();
    }


    /**
     * 格式化整数
     */
    public  String formatInteger(double doubleNum){
        // DecimalFormat rounds half-even, so 60.5 shows "60" and 61.5 shows "62"; in the decimal
        // helpers below, the separator follows the default locale.
        DecimalFormat df = new DecimalFormat("0");
        return df.format(doubleNum);
    }
    /**
     * 格式化一位小数
     */
    public  String formatOne(double doubleNum){
        DecimalFormat dfOne = new DecimalFormat("0.0");
        return dfOne.format(doubleNum);
    }
    /**
     * 格式化二位小数
     */
    public  String formatTwo(double doubleNum){
        //格式化二位小数数字格式
        DecimalFormat dfTwo = new DecimalFormat("0.00");
        //通过DecimalFormat点用format方法格式化
        return dfTwo.format(doubleNum);
    }


    /**
     * 格式化三位小数
     */
    public  String formatThree(double doubleNum){
        //格式化三位小数数字格式
        DecimalFormat df3 = new DecimalFormat("0.000");
        //通过DecimalFormat点用format方法格式化
        return df3.format(doubleNum);
    }



    /**
     * Posts the chosen value for the metric named by code. The result extra returns the value
     * field, which is the same string passed in from the save button.
     */
    private void submitValue( long uid ,String code,String mData) {


        // Closed again in both callbacks.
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
                    ToastUtils.showShortToast(UtilRulerSelectActivity.this,item.msg);
                    Intent data = new Intent();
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
