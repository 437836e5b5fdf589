/*
 * Shows the sign-up service introduction fetched from the server and gates entry into
 * SignApplyActivity. loadIntro runs once from onCreate through setupLoading; on success bindIntro
 * fills the banner, title and HTML body and records the server's type as signStatus, which both
 * labels the sign button and decides whether tapping it does anything. Only status 0 with a loaded
 * body launches the apply screen, after resetting the cached bszz_pid.
 */
package com.lanranor.dkzj.ui.signing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.SignIntroInfo;
import com.app.utils.DensityUtils;
import com.app.utils.ImageLoader;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import com.app.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;

public class SignInstructionActivity extends BaseActivity implements View.OnClickListener {

    private ImageView bannerImage;
    private WebView introWebView;
    private Button signButton;
    private ImageView backButton;
    private TextView titleText;
    private LoadingDialog loadingDialog;
    private ScrollView scrollView;
    private TextView instructionText;
    /**
     * Server-supplied state: 0 can sign, 1 pending review, 2 already signed, 3 not allowed; it
     * stays 0 until a body is bound.
     */
    private int signStatus;
    private SignIntroInfo.BodyBean introBody;
    private TextView subtitleView ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_instruction);
        initViews();
        setupLoading();
        setListeners();
    

    }



    /**
     * 请求数据
     */
    private void setupLoading() {
        loadingDialog = LoadingDialog.create(this);
        loadingDialog.show();
        loadIntro();
    }

    private void loadIntro() {
        // The stored uid defaults to 0 when none was saved, and that value is still sent.
        long uid = SpUtils.getLong("uid", 0, this);
        String url = "http://api.example/json/getAuditContent.htm";
        Map<String,Object> params =  new HashMap<>();
        params.put("id",1);
        params.put("uid",uid);
        LogUtils.logError("签约说明url",url);
        NetworkRequest.postWithParams(this, url,params, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String info) {
                LogUtils.logError("签约说明info",info);
                SignIntroInfo signIntroInfo = JsonUtils.fromJson(info, SignIntroInfo.class);
                if (signIntroInfo == null) {
                    LogUtils.logError("签约说明info","JSOn解析失败");
                }else {
                    // The scroll view is made visible only after a successful bind, so a failed or
                    // empty answer leaves the content unshown.
                    if ("1".equals(signIntroInfo.status)&&signIntroInfo.body!=null&&signIntroInfo.body.size()>0) {
                        bindIntro(signIntroInfo);
                        scrollView.setVisibility(View.VISIBLE);
                    }else {
                        ToastUtils.showShortToast(SignInstructionActivity.this, signIntroInfo.msg);
                    }
                }
                loadingDialog.dismiss();
            }

            // Failures only dismiss the dialog, with no message to the user.
            @Override
            public void onFailure(Exception e, String errorMsg) {
                LogUtils.logError("签约说明error",""+e);
                loadingDialog.dismiss();
            }
        });


    }

    /**
     * 向控件中绑定数据
     * @param signIntroInfo signIntroInfo
     */
    private void bindIntro(SignIntroInfo signIntroInfo) {
        // Only the first body entry is used; a null entry leaves every view and signStatus
        // unchanged.
        introBody = signIntroInfo.body.get(0);
        if (null != introBody) {
            signStatus = introBody.type;
            // Values outside 0 to 3 leave the button text as it was.
            if (signStatus==0) {
                signButton.setText("马上签约");
            }else if (signStatus==1) {
                signButton.setText("待审核");
            }else if (signStatus==2) {
                signButton.setText("已签约");
            }else if (signStatus==3) {
                signButton.setText("不能签约");
            }
            instructionText.setText(introBody.title);

            //大图按屏幕宽度 16:9 显示
            ViewGroup.LayoutParams layoutParams = bannerImage.getLayoutParams();
            layoutParams.width =ViewUtils.getScreenWidth(this);
            // Banner height follows a 16:9 ratio to the screen width: a 1080 px width gives 1080 *
            // 9 / 16 = 607 px after integer division.
            layoutParams.height = layoutParams.width*9 / 16;
            bannerImage.setLayoutParams(layoutParams);

            ImageLoader.displayImage(bannerImage,introBody.img);
            RelativeLayout.LayoutParams webviewParams = (RelativeLayout.LayoutParams) introWebView.getLayoutParams();
            webviewParams.bottomMargin = DensityUtils.dpToPx(this, 32);
            webviewParams.topMargin = DensityUtils.dpToPx(this, 10);
            introWebView.setLayoutParams(webviewParams);
            //服务说明webview的margin
            introWebView.loadDataWithBaseURL(null, introBody.context, "text/html", "UTF-8", null);
        }

    }

    /**
     * 添加点击事件到控件上
     */
    private void setListeners() {
        signButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * 绑定控件并设置标题
     */
    private void initViews() {
        bannerImage = findView(R.id.id_im_sign_bg);
        introWebView = findView(R.id.id_webview_intro);
        signButton = findView(R.id.id_btn_sign);
        backButton = findView(R.id.im_fanhui);
        titleText=findView(R.id.tv_Overall_title);
        scrollView = findView(R.id.id_sv_sign);
        instructionText = findView(R.id.id_tv_instruction);
        titleText.setText("签约服务");
    }

    /**
     * 按钮的点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_fanhui:
                finish();
                break;
            case R.id.id_btn_sign:
                // The introBody check stops a tap before the intro has loaded, when signStatus is
                // still its default 0.
                if (signStatus==0 && introBody != null) {

                    // Clears the cached symptom pid so the new apply screen does not match it
                    // against a stale health selection.
                    SpUtils.saveString("bszz_pid", "", SignInstructionActivity.this );
                    Intent intent = new Intent(SignInstructionActivity.this,SignApplyActivity.class);
                    intent.putExtra("signPrice",introBody.price);
                        startActivity(intent);
                }
                break;
        }

    }
}
