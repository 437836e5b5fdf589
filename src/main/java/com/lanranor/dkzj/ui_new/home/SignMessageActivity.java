/*
 * Shows one sign-up audit record fetched by its "aid" extra and lets the reviewer approve or
 * reject it while it is pending. initData starts loadSignInfo, and its success callback fills the
 * screen through showSignInfo. Swipe-to-refresh, a successful approval and a returned rejection
 * all rerun that same loader. passStatus, set from the loaded record, is shared state: it decides
 * which panels show, whether the pass button acts, and whether leaving hands an "isPass" result
 * back to the caller. Rejection is delegated to SignSendInfoActivity and picked up again in
 * onActivityResult.
 */
package com.lanranor.dkzj.ui_new.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapter.list.ImageGridAdapter;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info_new.home.SignMessageInfo;
import com.lanranor.dkzj.info_new.home.SignSuccessInfo;
import com.app.utils.DensityUtils;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.SpUtils;
import com.app.utils.SwipeRefreshUtils;
import com.app.utils.ToastUtils;
import com.app.utils.ViewUtils2;
import com.lanranor.dkzj.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPreview;

/**
 * Acts as its own refresh, grid-item and click listener; bindListeners registers it for the back
 * image, both buttons and the image grid.
 */
public class SignMessageActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    private ImageView backImage;
    private ImageView statusImage;
    private TextView titleText;
    private TextView memberNameText;
    private TextView groupNameText;
    private TextView payWayText;
    private TextView payTimeText;
    private TextView careText;
    private TextView symptomText;
    private TextView descText;
    private TextView reportText;
    private LinearLayout careLayout;
    private LinearLayout symptomLayout;
    private LinearLayout descLayout;
    private LinearLayout reportLayout;
    //整个签约信息布局,审核结果布局,底部按钮布局
    private LinearLayout signMsgLayout, checkResultLayout, signBottomLayout;
    private MyGridView imageGrid;
    private ImageGridAdapter imageAdapter;
    private Button noPassButton;
    private Button passButton;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Image URLs of the loaded record, kept so previewImage can page through them; stays null
     * until a record with at least one image arrives.
     */
    private ArrayList<String> imageUrls;
    /**
     * Audit state from the record's isPass: 1 pending, -1 not passed, 2 passed, per the branches
     * in showSignInfo. It is 0 until the first load succeeds, so leaving before then still takes
     * the result path and returns isPass 0.
     */
    private int passStatus;
    private String auditId;

    /**
     * Request code for the rejection screen; onActivityResult only reloads for this code.
     */
    private static final int REQUEST_CODE_SEND = 1;

    //审核结果界面
    private ImageView checkResultImage;
    private TextView checkStatusText;
    private TextView checkReasonText;
    private TextView checkResultText;
    private TextView checkerText;
    private TextView checkTimeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks views up, and the views must exist before
        // initData starts a request whose callback writes to them.
        setContentView(R.layout.activity_sign_message);
        initViews();
        initData();
        bindListeners();
    }

    private void initViews() {
        backImage = findView(R.id.im_fanhui);
        statusImage = findView(R.id.id_iv_signStatus);
        titleText = findView(R.id.tv_Overall_title);
        memberNameText = findView(R.id.id_tv_memberName);
        groupNameText = findView(R.id.id_tv_groupName);
        payWayText = findView(R.id.id_tv_payWay);
        payTimeText = findView(R.id.id_tv_payTime);
        careText = findView(R.id.id_tv_care);
        symptomText = findView(R.id.id_tv_symptom);
        descText = findView(R.id.id_tv_desc);
        reportText = findView(R.id.id_tv_report);

        careLayout = findView(R.id.id_ll_care);
        symptomLayout = findView(R.id.id_ll_symptom);
        descLayout = findView(R.id.id_ll_desc);
        reportLayout = findView(R.id.id_ll_report);

        signBottomLayout = findView(R.id.id_ll_signBottom);

        signMsgLayout = findView(R.id.id_ll_signMsg);
        imageGrid = findView(R.id.id_grid_sign);

        noPassButton = findView(R.id.id_btn_noPass);
        passButton = findView(R.id.id_btn_pass);

        refreshLayout = findView(R.id.id_swipe_signMsg);

        titleText.setText("签约信息");
        SwipeRefreshUtils.setupSwipeRefresh(refreshLayout, this, this);

        //审核结果界面
        checkResultLayout = findView(R.id.id_ll_signCheck);
        checkResultImage = findView(R.id.id_iv_checkResult);
        checkStatusText = findView(R.id.id_tv_checkStatus);
        checkReasonText = findView(R.id.id_tv_checkReason);
        checkResultText = findView(R.id.id_tv_checkResult);
        checkerText = findView(R.id.id_tv_checker);
        checkTimeText = findView(R.id.id_tv_checkTime);
    }

    private void initData() {
        // Audit id supplied by the caller; it is sent with every request here and forwarded to the
        // rejection screen.
        auditId = getIntent().getStringExtra("aid");
        LogUtils.logError(tag + " aid", auditId);

        // The dialog is shown here for the first load; pull-to-refresh relies on the refresh
        // spinner instead.
        loadingDialog = LoadingDialog.create(this);
        loadingDialog.show();
        loadSignInfo();
    }

    private static final String URL = "https://api.example/mavin/getAuditInfo.htm";

    /**
     * Both callbacks stop the refresh spinner and dismiss the dialog, so any caller can trigger a
     * reload without cleaning up afterwards.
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
                // A reply that cannot be parsed is only logged: no toast, and the screen keeps
                // whatever it showed before.
                if (info == null) {
                    LogUtils.logError("签约申请信息页面result", "JSON解析失败");
                } else if ("1".equals(info.status) && info.body != null && !info.body.isEmpty()) {
                    // Both panels are made visible before showSignInfo so that it can then hide
                    // the bottom bar for a decided audit; reversing the order would show the
                    // approve and reject buttons on an audit already passed or rejected.
                    ViewUtils2.setVisibilityAll(View.VISIBLE,signMsgLayout,signBottomLayout);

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

    private void showSignInfo(List<SignMessageInfo.BodyBean> list) {
        // Only the first record is shown; both paths into this method check that the list is
        // non-empty.
        SignMessageInfo.BodyBean bean = list.get(0);
        passStatus = bean.isPass;
        //待审核
        if (passStatus == 1) {
            checkResultLayout.setVisibility(View.GONE);
            signBottomLayout.setVisibility(View.VISIBLE);
            statusImage.setImageResource(R.drawable.sign_checking);
        }
        //审核未通过或者审核通过
        else if (passStatus == -1 || passStatus == 2) {
            checkResultLayout.setVisibility(View.VISIBLE);
            signBottomLayout.setVisibility(View.GONE);

            // For -1 the texts become "不通过" and "不通过原因" with the refuse icon; for 2 they become
            // "通过" and "通过原因" with the passed icon.
            String result = "";
            int imageId = R.drawable.sign_check_refuse;
            if (passStatus == -1) {
                result = "不通过";
                statusImage.setImageResource(R.drawable.sign_no_pass);
                checkResultImage.setImageResource(R.drawable.sign_msg_refuse);
                imageId = R.drawable.sign_check_refuse;
            } else {
                result = "通过";
                statusImage.setImageResource(R.drawable.sign_passed);
                checkResultImage.setImageResource(R.drawable.sign_msg_passed);
                imageId = R.drawable.sign_check_passed;
            }
            checkStatusText.setText(result);
            checkReasonText.setText(result + "原因");

            Drawable drawable = ContextCompat.getDrawable(this, imageId);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; without this the icon beside the reason text would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            checkReasonText.setCompoundDrawables(drawable, null, null, null);
        }


        descText.setText(bean.bz);
        memberNameText.setText(bean.trueName);
        groupNameText.setText(bean.teamName);
        payWayText.setText(bean.payType);
        payTimeText.setText(bean.payTime);

        careText.setText(bean.careQuestion);
        symptomText.setText(bean.discomfort);

        //设置症状单图片
        if (bean.imgs.isEmpty()) {
            reportText.setVisibility(View.VISIBLE);
            imageGrid.setVisibility(View.GONE);
        } else {
            imageGrid.setVisibility(View.VISIBLE);
            reportText.setVisibility(View.GONE);
            imageUrls = bean.imgs;

            imageAdapter = new ImageGridAdapter(this, bean.imgs);
            // A spacing of 30 dp is converted to pixels for the current screen before it is given
            // to the adapter.
            int width = DensityUtils.dip2px(this, 30.0F);
            imageAdapter.setSpacing(width);
            imageGrid.setAdapter(imageAdapter);

        }
    }


    private void bindListeners() {
        backImage.setOnClickListener(this);
        noPassButton.setOnClickListener(this);
        passButton.setOnClickListener(this);
        imageGrid.setOnItemClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.im_fanhui:
                // A decided or not-yet-loaded audit returns its state to the caller; a pending one
                // just closes, leaving the caller's result unset.
                if (passStatus != 1) {
                    finishWithResult();
                } else {
                    finish();
                }

                break;
            case R.id.id_btn_noPass:
                // Rejection is written on another screen, which reports back through
                // onActivityResult.
                openActivityForResult(SignSendInfoActivity.class, REQUEST_CODE_SEND, new String[]{"aid", auditId});
                break;
            case R.id.id_btn_pass:
                // Approval is only sent while the audit is pending, so taps after a decision do
                // nothing.
                if (passStatus == 1) {
                    submitPass();
                }
                break;
            default:
                break;
        }
    }

    private static final String PASS_URL = "https://api.example/mavin/auditSuccess.htm";

    //签约成功,审核通过
    private void submitPass() {
        loadingDialog.show();
        // Reviewer id saved in preferences under "uid"; 0 when none is stored.
        long id = SpUtils.getLong("uid", 0, this);


        Map<String, Object> map = new HashMap<>();
        map.put("aid", auditId);
        map.put("uid", id);

        LogUtils.logError(tag + " 申请通过接口url", PASS_URL);
        NetworkRequest.postWithParams(this, PASS_URL, map, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError(tag + " 申请通过接口result", result);
                SignSuccessInfo info = JsonUtils.fromJson(result, SignSuccessInfo.class);
                if (info == null) {
                    LogUtils.logError(tag + " 申请通过接口result", "JSON解析失败");
                } else {
                    // On status "1" the record is reloaded so the screen switches to the passed
                    // view; the server message is toasted whether or not the approval went
                    // through.
                    if ("1".equals(info.status)) {
                        loadSignInfo();
                    }
                    ToastUtils.showShortToast(App.getContext(), info.msg);
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Exception error, String msg) {
                LogUtils.logError(tag + " 申请通过接口error", error.getMessage());
                ToastUtils.showShortToast(App.getContext(), msg);
                loadingDialog.dismiss();
            }
        });
    }

    //修改不通过返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the rejection screen finished with RESULT_OK and isSend true;
        // cancelling there finishes without a result intent, so nothing happens. The dialog is
        // shown first because loadSignInfo does not show it itself.
        if (data != null && requestCode == REQUEST_CODE_SEND && resultCode == RESULT_OK) {
            boolean isSend = data.getBooleanExtra("isSend", false);
            LogUtils.logError(tag + " onActivityResult", isSend + "");
            if (isSend) {
                loadingDialog.show();
                loadSignInfo();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //预览大图
        previewImage(position);
    }

    private void previewImage(int position) {
        // Guards taps before any images have been loaded.
        if (imageUrls != null && !imageUrls.isEmpty()) {
            PhotoPreview.builder()
                    .setPhotos(imageUrls)
                    .setCurrentItem(position)
                    .start(SignMessageActivity.this);
        }
    }

    /**
     * Returns RESULT_OK with the current passStatus under "isPass" so the caller can react; for
     * example, an audit approved here returns 2.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("isPass", passStatus);
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    public void onBackPressed() {
        // Mirrors the back image: only a pending audit leaves without a result.
        if (passStatus != 1) {
            finishWithResult();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRefresh() {
        // The reload runs 500 ms later on a handler of the main thread; the spinner started by the
        // swipe is stopped by loadSignInfo's callbacks.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadSignInfo();
            }
        }, 500);
    }
}
