/*
 * Shows one week of health readings as a list, fetched for the stored user and a comma-joined set
 * of label words. initView must run before either request, because it builds key from the
 * Parcelable "HealthLableInfo" extra and both requests append key to the query. loadHealthData
 * feeds setChartData, which creates the adapter over bodyList. reloadHealthData runs after a
 * RESULT_OK for request code 8; it feeds updateChartData, which refills the same bodyList and only
 * notifies the existing adapter. Before reaching the adapter, every body entry gets pointNum, the
 * index of its last non-empty value.
 */
package com.lanranor.dkzj.ui.datahealth.input_data;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.HealthDataInfo2;
import com.lanranor.dkzj.info.HealthLableInfo;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class HealthDataMapActivity extends BaseActivity {

    ImageView ivBack;
    TextView tvTitle;
    ListView listView;

    LoadingDialog loadingHelper;

    HealthLableInfo lableInfo;

    /**
     * Starts empty and is built once in initView; both request URLs reuse it.
     */
    String key = "";

    HealthDataAdapter adapter;

    /**
     * Shared with the adapter, so it is cleared and refilled in place instead of being reassigned.
     */
    ArrayList<HealthDataInfo2.BodyBean> bodyList = new ArrayList<HealthDataInfo2.BodyBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_data_map);
        initView();
        initListener();
        loadHealthData();
    }

    private void setChartData(HealthDataInfo2 info) {
        if (info == null) {
            LogUtils.logError("折线图info", "JSON解析失败");
        } else {
            if (info.body != null && info.body.size() > 0) {
                for (int i = 0; i < info.body.size(); i++) {
                    List<HealthDataInfo2.DatalistBean> dataList = info.body.get(i).datalist;
                    // Stays -1 when no value is non-empty; for values ["5", "", "7", ""], the scan
                    // ends with pointNum = 2.
                    int pointNum = -1;
                    for (int j = 0; j < dataList.size(); j++) {
                        if (!TextUtils.isEmpty(dataList.get(j).value)) {
                            pointNum = j;
                        }
                    }
                    LogUtils.logError("放进去", pointNum + "");
                    info.body.get(i).pointNum = pointNum;
                }
                // Only reached when body has entries; an empty or null body leaves the current
                // list untouched.
                bodyList.clear();
                bodyList.addAll(info.body);
                // A new adapter is created on every call and attached to the list.
                adapter = new HealthDataAdapter(this, bodyList);
                listView.setAdapter(adapter);
            }
        }
    }

    private void loadHealthData() {
        loadingHelper.show();
        // uid falls back to 0 when none is stored; key is appended as built, for example "a,b,c".
        final String url = "http://healthapi.example/hware_server/json/getOneWeekDataV2.htm?uid=" + SpUtils.getLong("uid", 0, App.getAppContext()) + "&key=" + key;
        LogUtils.logError("健康数据Url", url);
        NetworkRequest.post(this, url, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.logError("健康数据", response);
                HealthDataInfo2 info = JsonUtils.fromJson(response, HealthDataInfo2.class);
                // A null result from fromJson is only logged, and the dialog is still dismissed
                // below.
                if (info != null) {
                    setChartData(info);
                } else {
                    LogUtils.logError("健康数据", "Json解析失败");
                }
                loadingHelper.dismiss();
            }

            @Override
            public void onFailure(Exception e, String msg) {
                // Failure only hides the dialog; nothing is shown to the user.
                loadingHelper.dismiss();
            }
        });
    }


    private void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        loadingHelper = LoadingDialog.create(this);
        lableInfo = getIntent().getParcelableExtra("HealthLableInfo");
        // Joins every word with commas and no trailing comma: for words "a", "b", "c", key becomes
        // "a,b,c".
        for (int i = 0; i < lableInfo.bodys.size(); i++) {
            HealthLableInfo.Obj o = lableInfo.bodys.get(i);
            if (i == lableInfo.bodys.size() - 1) {
                key += o.word;
            } else {
                key += o.word + ",";
            }
        }
        LogUtils.logError("key==", key);
        tvTitle = (TextView) findView(R.id.tv_Overall_title);
        listView = (ListView) findView(R.id.list_view);
        ivBack = (ImageView) findView(R.id.im_fanhui);
        tvTitle.setText(getIntent().getStringExtra("title"));
        // The footer is added before any adapter is set on the list.
        View footView = View.inflate(App.getAppContext(), R.layout.foot_health, null);
        listView.addFooterView(footView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to request code 8 with RESULT_OK; the returned "value" extra is just logged
        // before the data is fetched again.
        if (resultCode == RESULT_OK && requestCode == 8) {
            LogUtils.logError("value==", data.getStringExtra("value"));
            reloadHealthData();
        }
    }

    /**
     * 圖表数据
     */
    private void reloadHealthData() {
        // Sends the same request as loadHealthData but routes the reply to updateChartData, which
        // keeps the existing adapter.
        loadingHelper.show();
        final String url = "http://healthapi.example/hware_server/json/getOneWeekDataV2.htm?uid=" + SpUtils.getLong("uid", 0, App.getAppContext()) + "&key=" + key;
        LogUtils.logError("健康数据Url", url);
        NetworkRequest.post(this, url, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.logError("健康数据", response);
                HealthDataInfo2 info = JsonUtils.fromJson(response, HealthDataInfo2.class);
                if (info != null) {
                    updateChartData(info);
                } else {
                    LogUtils.logError("健康数据", "Json解析失败");
                }
                loadingHelper.dismiss();
            }

            @Override
            public void onFailure(Exception e, String msg) {
                loadingHelper.dismiss();
            }
        });
    }

    /**
     * Computes pointNum exactly as setChartData does, but notifies the current adapter instead of
     * creating a new one.
     */
    private void updateChartData(HealthDataInfo2 info) {
        if (info == null) {
            LogUtils.logError("折线图info", "JSON解析失败");
        } else {
            if (info.body != null && info.body.size() > 0) {
                for (int i = 0; i < info.body.size(); i++) {
                    List<HealthDataInfo2.DatalistBean> dataList = info.body.get(i).datalist;
                    int pointNum = -1;
                    for (int j = 0; j < dataList.size(); j++) {
                        if (!TextUtils.isEmpty(dataList.get(j).value)) {
                            pointNum = j;
                        }
                    }
                    LogUtils.logError("放进去", pointNum + "");
                    info.body.get(i).pointNum = pointNum;
                }
                // Refilling the list that the adapter already holds, then calling
                // notifyDataSetChanged, redraws the rows in place.
                bodyList.clear();
                bodyList.addAll(info.body);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
