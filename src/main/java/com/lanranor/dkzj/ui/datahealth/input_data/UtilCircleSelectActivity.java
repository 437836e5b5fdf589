/*
 * Lets the user pick one value on a circular seek bar and saves it to the server. initViews reads
 * the title, unit, digits, range and default from the starting intent. It turns the float range
 * into an integer progress scale by multiplying by 10 to the power digits. The seek bar callback
 * turns progress back into a formatted string held in value. Save posts the user id, the metric's
 * enName and value; on a parsed reply it shows the reply's message, returns value as the "value"
 * result extra with RESULT_OK and finishes.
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
import com.lanranor.dkzj.widget.CircleSeekBar;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class UtilCircleSelectActivity extends BaseActivity {


    private CircleSeekBar seekBar;
    private TextView valueView;
    private ImageView backView;
    private TextView unitView;
    private TextView saveView;
    private TextView titleView;


    /**
     * Integer progress, equal to (value - min) scaled by 10^digits.
     */
    int curProgress;
    /**
     * Stays 100, with curProgress left at 0, only when digits is outside 0 to 3 and no case in
     * initViews runs.
     */
    int maxProgress=100;
    String unit;
    int digits;
    String title ="";
    /**
     * Holds the text shown on screen and sent on save. It is set from the default in initViews and
     * replaced on each progress change.
     */
    String value ="";
    float max ;
    float min ;
    float defaultNum ;
    String enName ="";
    LoadingDialog loading ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_util_circle_select);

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
                // The user id is read from SpUtils under "uid" at click time, so it reflects
                // whatever is stored when save is pressed.
                long uid =  SpUtils.getLong("uid", 0, App.getAppContext() );

                submitValue(uid,enName,value);
            }
        });
    }


    /**
     * 格式化一位小数
     */
    public  String formatOne(double doubleNum){
        // DecimalFormat rounds half-even and uses the default locale's decimal separator, so on
        // some devices the same number formats with a comma.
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


    private void initViews() {

        loading = LoadingDialog.create(this);

         title = getIntent().getStringExtra("title");
         digits = getIntent().getIntExtra("digits",0);
        unit = getIntent().getStringExtra("unit");
        // A missing extra reads as 0.0, so a missing max and min give a zero-width scale.
        max = getIntent().getFloatExtra("max",0.0f);
        min =  getIntent().getFloatExtra("min",0.0f);
        defaultNum = getIntent().getFloatExtra("default_num",0.0f);
        enName = getIntent().getStringExtra("enName");
        seekBar = findView(R.id.seekbar);
        valueView = findView(R.id.tv_value);
        backView = findView(R.id.im_fanhui);
        unitView = findView(R.id.tv_unit);
        saveView = findView(R.id.tv_overall_right);

        titleView = findView(R.id.tv_Overall_title);

        titleView.setText(title);
        saveView.setText("保存");
        if (TextUtils.isEmpty(unit)){
            unitView.setText("");
        }else {
            unitView.setText(unit);

        }

        saveView.setVisibility(View.VISIBLE);
        value ="";
        // 按小数位数把数值放大成整数进度
        switch (digits){
            // With no decimals the values are truncated by int casts. For min 30.7, max 150.2 and
            // default 60.9 this gives value "60", progress 30 and max progress 120.
            case 0:
                    value = (int)defaultNum+"";
                    curProgress = (int)defaultNum-(int)min;
                    maxProgress =  ((int)max-(int)min);

                break;

            // For min 35.0, max 42.0 and default 36.6, progress is round(365.99998 - 350.0) = 16
            // and max progress is 70. The rounding absorbs float error in the multiplication.
            case 1:
                value = formatOne(defaultNum)+"";

                double maxzhengshu = max*10.0;
                double minzhengshu = min*10.0;
                curProgress = (int)Math.round(defaultNum*10.0-minzhengshu);
                maxProgress =   ((int)Math.round(maxzhengshu-minzhengshu));
                break;

            // Same scaling by 100; for example, min 0, max 10 and default 2.35 give progress 235
            // and max progress 1000.
            case 2:
                value = formatTwo(defaultNum)+"";
                double maxzhengshu2 = max*100.0;
                double minzhengshu2 = min*100.0;
                curProgress = (int)Math.round(defaultNum*100.0-minzhengshu2);
                maxProgress = ((int)Math.round(maxzhengshu2-minzhengshu2));
                break;

            // Scales by 1000, so a range wider than about 2,147,483 overflows the int progress.
            case 3:
                value = formatThree(defaultNum);
                double maxzhengshu3 = max*1000.0;
                double minzhengshu3 = min*1000.0;
                curProgress = (int)Math.round(defaultNum*1000.0-minzhengshu3);
                maxProgress =  (int)Math.round(maxzhengshu3-minzhengshu3);
                break;

        }
        // Shows the formatted default before the user moves the dial.
        valueView.setText(value);

        setupSeekBar();
    }



    private void setupSeekBar() {
        // Progress runs from 0 to maxProgress, and the starting position is the default as
        // converted in initViews.
        seekBar.setMaxProcess(maxProgress);
        seekBar.setCurProcess(curProgress);
        seekBar.setOnSeekBarChangeListener(new CircleSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(CircleSeekBar seekBar, int progress) {
                    // Adds the scaled minimum back and divides by the same 10^digits factor used
                    // in initViews. For example, progress 366 with digits 1 and min 0 gives "36.6".
                    switch (digits){
                        case 0:
                            // Adds back the minimum, truncated the same way as in initViews; with
                            // min 30.7 and progress 30 the value is "60".
                            value = (progress+(int)min)+"";
                            break;

                        case 1:
                            value = formatOne((progress+Math.round(min*10.0))/10.00d);


                            break;

                        case 2:

                            value = formatTwo((progress+Math.round(min*100.0))/100.0);


                            break;

                        case 3:
                            value = formatThree((progress+Math.round(min*1000.0))/1000.00d);


                            break;
                    }
                valueView.setText(value);
            }


        });
    }




    /**
     * Posts one value for the metric named by code. The value sent is mData, while the result
     * extra returns the value field; from the save button these are the same string.
     */
    private void submitValue( long uid ,String code,String mData) {


        // The loading dialog opened here is closed in both callbacks.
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
                // If the reply cannot be parsed into SimpleInfo, the dialog closes but the screen
                // stays open and no result is set.
                if (item != null) {
                    ToastUtils.showShortToast(UtilCircleSelectActivity.this,item.msg);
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
