/*
 * Read-only form of the sign-up audit screen: it fetches the record for the "aid" extra and shows
 * member, team, payment and complaint fields. It offers no approve or reject actions and returns
 * no result to the caller. initData shows the loading dialog and starts loadSignInfo, and
 * pull-to-refresh reruns the same loader after a short delay.
 */
package com.lanranor.dkzj.ui_new.home;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info_new.home.SignMessageInfo;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.SwipeRefreshUtils;
import com.app.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the refresh listener and, through bindListeners, as the back image's click
 * listener.
 */
public class SignMessageActivityV2 extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private ImageView backImage;
    private TextView titleText;
    private TextView memberNameText;
    private TextView groupNameText;
    private TextView payWayText;
    private TextView payTimeText;
    private TextView symptomText; //主诉症状
    //整个签约信息布局
    private LinearLayout signMsgLayout;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Audit id from the caller's "aid" extra, posted with every load.
     */
    private String auditId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_message2);
        initViews();
        initData();
        bindListeners();
    }

    private void initViews() {
        backImage = findView(R.id.im_fanhui);
        titleText = findView(R.id.tv_Overall_title);
        memberNameText = findView(R.id.id_tv_memberName);
        groupNameText = findView(R.id.id_tv_groupName);
        payWayText = findView(R.id.id_tv_payWay);
        payTimeText = findView(R.id.id_tv_payTime);
        symptomText = findView(R.id.id_tv_symptom);

        signMsgLayout = findView(R.id.id_ll_signMsg);

        refreshLayout = findView(R.id.id_swipe_signMsg);

        titleText.setText("签约信息");
        SwipeRefreshUtils.setupSwipeRefresh(refreshLayout, this, this);
    }

    private void initData() {
        auditId = getIntent().getStringExtra("aid");
        LogUtils.logError(tag + " aid", auditId);

        loadingDialog = LoadingDialog.create(this);
        loadingDialog.show();
        loadSignInfo();
    }

    private static final String URL = "https://api.example/mavin/getAuditInfo.htm";

    /**
     * Both callbacks stop the refresh spinner and dismiss the dialog, so the first load and
     * refreshes share one cleanup path. A reply that cannot be parsed is only logged; a status
     * other than "1" or an empty body shows the server message.
     */
    private void loadSignInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("aid", auditId);

        LogUtils.logError("签约申请信息页面url", URL);
        NetworkRequest.postWithParams(this, URL, map, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("签约申请信息页面result", result);
                SignMessageInfo info = JsonUtils.fromJson(result, SignMessageInfo.class);
                if (info == null) {
                    LogUtils.logError("签约申请信息页面result", "JSON解析失败");
                } else if ("1".equals(info.status) && info.body != null && !info.body.isEmpty()) {
                    showSignInfo(info.body);
                } else {
                    ToastUtils.showShortToast(App.getContext(), info.msg);
                }
                refreshLayout.setRefreshing(false);
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Exception error, String msg) {
                LogUtils.logError("签约申请信息页面error", error.getMessage());
                ToastUtils.showShortToast(App.getContext(), msg);
                refreshLayout.setRefreshing(false);
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Renders only the first record; the loader only passes a non-empty list. The info panel
     * becomes visible here, so it stays hidden until a load succeeds.
     */
    private void showSignInfo(List<SignMessageInfo.BodyBean> list) {
        SignMessageInfo.BodyBean bean = list.get(0);
        signMsgLayout.setVisibility(View.VISIBLE);

        memberNameText.setText(bean.trueName);
        groupNameText.setText(bean.teamName);
        payWayText.setText(bean.payType);
        payTimeText.setText(bean.payTime);
        // The complaint text view is filled from careQuestion.
        symptomText.setText(bean.careQuestion);
    }


    private void bindListeners() {
        backImage.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.im_fanhui:
                // Closes without setting a result, unlike the full audit screen.
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Plain default back behaviour; no result is set.
        super.onBackPressed();
    }

    @Override
    public void onRefresh() {
        // Waits 500 ms on a main-thread handler before reloading; loadSignInfo's callbacks end the
        // spinner.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadSignInfo();
            }
        }, 500);
    }


}
