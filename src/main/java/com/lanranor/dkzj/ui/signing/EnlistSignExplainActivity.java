/*
 * Shows one plan's HTML detail, sign-up state and countdown, and lets the user open the sign-up
 * form or share the plan. loadDetail posts tid and uid, and showDetail maps the returned type
 * (signStatus), teamStatus and teamType onto the button label, the title and the countdown area.
 * The tick listener, the click handler and goToSignApply share signStatus and teamStatus; when the
 * countdown reaches zero teamStatus is forced to 1 and the button loses its listener. Registration
 * with EventBus in initView must be undone in onDestroy, and an EnlistEvent carrying "enlist"
 * triggers a reload. Back navigation depends on the "from" extra.
 */
package com.lanranor.dkzj.ui.signing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.MainActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.business.ShareHelper;
import com.lanranor.dkzj.info.EnlistDetailInfo;
import com.lanranor.dkzj.info.EnlistEvent;
import com.app.utils.AppManager;
import com.app.utils.DateUtils;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import com.app.utils.WebViewUtils;
import com.lanranor.dkzj.view.countdownView.CountdownView;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 类的功能描述：计划详情页/招募计划/签约说明
 */
public class EnlistSignExplainActivity extends BaseActivity implements View.OnClickListener{
    private LoadingDialog loadingDialog;
    private TextView titleView;
    private ImageView backButton;
    private ImageView shareButton;
    private Button signButton;
    private CountdownView countdownView;
    private WebView webView;
    private LinearLayout countdownLayout;
    private ScrollView scrollView;

    /**
     * Null until the first successful load; goToSignApply and share check it before use.
     */
    private EnlistDetailInfo.BodyBean planDetail;
    private ShareHelper shareHelper;
    private String tid;
    /**
     * From the "from" extra: "member" returns a result, "signSubmit" closes the managed activities
     * and opens MainActivity, and any other value, including null, closes the managed activities
     * and then this screen.
     */
    private String from;
    /*签约状态：-1为初始值，0：用户未签约，1：等待人工审核，2：审核通过，3：不能签约，4：等待支付，5：审核失败，6用户签约其他小组**/
    private int signStatus = -1;
    /*招募状态：-1为初始值，0：招募中， 1：招募结束**/
    private int teamStatus = -1;
    private long remainingTime;
    private int teamType;
    private static final int REQUEST_CODE= 0X01;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enlist_detail);
        initView();
        initData();
        setListeners();
    }

    private void initView() {
        // Registered with the app-wide manager so finishAllActivities also closes this screen.
        AppManager appManager = App.getAppManager();
        LogUtils.logError(EnlistSignExplainActivity.class.getSimpleName(), appManager + "");
        if (appManager != null) {
            appManager.addActivity(EnlistSignExplainActivity.this);
        }
        // Paired with unregister in onDestroy; onEventMainThread receives events only while
        // registered.
        EventBus.getDefault().register(this);
        shareHelper = new ShareHelper();
        // Released in onDestroy; onActivityResult forwards share results only while it exists.
        shareHelper.init(this);
        loadingDialog = LoadingDialog.create(this);
        backButton = (ImageView) findView(R.id.im_fanhui);
        titleView = (TextView) findView(R.id.tv_Overall_title);
        webView = (WebView) findView(R.id.id_webview_plan);
        countdownView = (CountdownView) findView(R.id.id_cdv_plan);
        signButton = (Button) findView(R.id.id_btn_test);
        shareButton = (ImageView) findView(R.id.im_share);
        shareButton.setImageResource(R.drawable.share_white);
        shareButton.setVisibility(View.VISIBLE);
        countdownLayout = (LinearLayout) findView(R.id.id_ll_cdv_time);
        scrollView = (ScrollView) findView(R.id.id_sv_enlist);
    }

    private void initData() {
        loadingDialog.show();
        Intent intent = getIntent();
        // Read as a string because the list screen passes "" + bean.tid.
        tid = intent.getStringExtra("tid");
        from = intent.getStringExtra("from");
        LogUtils.logError(tag + " : from ", from);
        LogUtils.logError(EnlistSignExplainActivity.class.getSimpleName(), from);
        LogUtils.logError("tid", tid);
        loadDetail();
    }

    /*方法描述：网络加载招募详情**/
    private void loadDetail() {
        // uid is 0 when none is stored.
        long uid = SpUtils.getLong("uid", 0, this);
        Map<String, Object> map = new HashMap<>();
        map.put("tid", tid);//计划id
        map.put("uid", uid);
        LogUtils.logError("招募计划详情url", "http://api.service.example/json/getTeamInfo.htm");
        NetworkRequest.postWithParams(this, "http://api.service.example/json/getTeamInfo.htm", map, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String string) {
                LogUtils.logError("招募计划详情info", string);
                EnlistDetailInfo info = JsonUtils.fromJson(string, EnlistDetailInfo.class);
                if (info == null) {
                    LogUtils.logError("招募计划详情info", "JSOn解析失败");
                } else {
                    // The scroll view and the button are shown only for status "1" with a
                    // non-empty body; otherwise the server's msg is toasted and the views stay as
                    // they are.
                    if ("1".equals(info.status) && info.body != null && info.body.size() > 0) {
                        scrollView.setVisibility(View.VISIBLE);
                        signButton.setVisibility(View.VISIBLE);
                        showDetail(info);
                    } else {
                        ToastUtils.showShortToast(EnlistSignExplainActivity.this, info.msg);
                    }
                }
                // A parse failure just closes the dialog, with no message to the user.
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Exception error, String msg) {
                LogUtils.logError("签约说明error", "" + error);
                loadingDialog.dismiss();
            }
        });
    }

    /* 方法描述：解析网络数据到页面**/
    private void showDetail(EnlistDetailInfo info) {
        // The caller has already checked that body is non-empty.
        planDetail = info.body.get(0);
        if (planDetail != null) {
            WebViewUtils.loadHtml(webView, planDetail.context);
            countdownView.setTag("enlist");
            signStatus = planDetail.type;//签约状态：-1为初始值，0：用户未签约，1：等待人工审核，2：审核通过，3：不能签约，4：等待支付，5：审核失败，6用户签约其他小组*
            teamStatus = planDetail.teamStatus;//招募状态：-1为初始值，0：招募中，1：招募结束*
            teamType = planDetail.teamType;//判断是招募计划还是联合专场，如果是联合专场就不显示倒计时并且直接显示标题**
            // teamType 1 uses the fixed title and keeps the countdown area INVISIBLE, so it still
            // takes space until onPageFinished reveals it; other types use the plan's own title
            // and remove the area with GONE.
            if (teamType == 1) {
                titleView.setText("大咖招募计划");
                countdownLayout.setVisibility(View.INVISIBLE);
            } else {
                countdownLayout.setVisibility(View.GONE);
                titleView.setText(planDetail.title);
            }
            // A closed recruitment overrides every sign-status label; labels are set only while
            // teamStatus is 0, and values outside 0–6 leave the button text unchanged.
            if (teamStatus == 1) {
                showSignUpClosed();
            } else if (teamStatus == 0) {
                if (signStatus == 0) {
                    signButton.setText("签约");
                } else if (signStatus == 1) {
                    signButton.setText("待审核");
                } else if (signStatus == 2) {
                    signButton.setText("已签约");
                } else if (signStatus == 3) {
                    signButton.setText("不能签约");
                } else if (signStatus == 4) {
                    signButton.setText("待支付");
                } else if (signStatus == 5) {
                    signButton.setText("未通过");
                } else if (signStatus == 6) {
                    signButton.setText("已签约其他小组");
                }
                if (teamType == 1) {
                    countdownLayout.setVisibility(View.INVISIBLE);
                    /*计算计划的maxEndTime-nowTime，如果得到的时间大于0，就显示一个倒计时；*
                    * 如果倒计时的时间用完了或者根本就不存在时间，意味着结束了，就显示截止**/
                    long maxEndTime = DateUtils.parseDefault(planDetail.endTime);
                    // Both ends come from server strings, so the remaining time does not depend on
                    // the device clock; for example, an endTime one minute after nowTime starts a
                    // one-minute countdown.
                    long nowTime = DateUtils.parseDefault(planDetail.nowTime);
                    long time = maxEndTime - nowTime;
                    if (time > 0) {
                        countdownView.start(time);
                    } else {
                        // When there is no time left, the countdown is stopped and reset instead
                        // of started.
                        countdownView.stop();
                        countdownView.reset();
                    }
                }
            }
        }
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        signButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        // Called at the 1000 interval; once the remaining time reaches zero it shows the closed
        // label, sets teamStatus to 1 so onClick ignores the button, and removes the button's
        // listener.
        countdownView.setOnTickListener(1000, new CountdownView.CountdownTickListener() {
            @Override
            public void onTick(CountdownView view, long remainingTime) {
                EnlistSignExplainActivity.this.remainingTime = remainingTime;
                if (remainingTime <= 0) {
                    showSignUpClosed();
                    teamStatus = 1;
                    signButton.setOnClickListener(null);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link tapped in the HTML is rewritten by toPageUrl and loaded in this same
                // WebView; returning true skips the default handling.
                view.loadUrl(NetworkRequest.toPageUrl(url));
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // For teamType 1 the countdown area becomes visible only after the detail HTML has
                // finished loading.
                if (teamType == 1) {
                    countdownLayout.setVisibility(View.VISIBLE);
                } else {
                    countdownLayout.setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_fanhui:
                // "member" returns RESULT_OK with mavin_card true instead of closing the managed
                // activities.
                if ("member".equals(from)) {
                    Intent intent = new Intent();
                    intent.putExtra("mavin_card", true);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    finishAllActivities();
                    if ("signSubmit".equals(from)) {
                        openActivity(MainActivity.class);
                    } else {
                        finish();
                    }
                }
                break;
            case R.id.id_btn_test:
                // After recruitment has ended, tapping the button does nothing.
                if (teamStatus == 1) {
                } else if (teamStatus == 0) {
                    goToSignApply();
                }
                break;
            case R.id.im_share:
                share();
                break;
        }
    }

    private void finishAllActivities() {
        AppManager appManager = App.getAppManager();
        LogUtils.logError(EnlistSignExplainActivity.class.getSimpleName(), "" + appManager);
        if (appManager != null) {
            appManager.finishAllActivity();
        }
    }

    /*方法描述：招募结束状态**/
    private void showSignUpClosed() {
        signButton.setBackgroundColor(ContextCompat.getColor(this, R.color.char_colorc3c3c3));
        signButton.setText("报名已截止");
    }

    /*点击报名按钮跳转到报名详细资料界面**/
    private void goToSignApply() {
        // Only status 0 (not signed) or 4 (awaiting payment) opens the form; the stored "bszz_pid"
        // is cleared first.
        if (planDetail != null && (signStatus == 0 || signStatus == 4)) {
            SpUtils.saveString("bszz_pid", "", this);
            openActivity(SignApplyActivity.class, "signPrice", planDetail.price, "uuid", planDetail.uuid, "from", "enlist", "tid", "" + planDetail.tid);
        }
    }

    /*方法描述：用友盟封装好分享第三方,点击分享弹出对话窗**/
    private void share() {
        // Set again on every tap, replacing the previous callback; it only logs.
        shareHelper.setCallback(new ShareHelper.ShareCallback() {
            @Override
            public void onComplete() {
                LogUtils.logError("回调", "分享成功的回调");
            }
        });
        // Nothing opens until the detail has loaded, because the title, summary, URL and image
        // come from planDetail.
        if (planDetail != null) {
            shareHelper.shareWebPage(planDetail.title, planDetail.zy, planDetail.shareUrl, planDetail.img);
            shareHelper.openShareBoard();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (shareHelper != null)
            shareHelper.releaseShare(this);
        if (countdownView != null) {
            // Stopped so ticks cannot touch views after the activity is destroyed.
            countdownView.stop();
        }
    }

    /**
     * EventBus calls this on the main thread because of the method name; it reloads the detail so
     * the button reflects the new sign state.
     */
    public void onEventMainThread(EnlistEvent event) {
        String enlist = event.getEnlist();
        if ("enlist".equals(enlist)) {
            loadDetail();
        }
    }

    @Override
    public void onBackPressed() {
        // Same navigation rules as the back button in onClick.
        if ("member".equals(from)) {
            Intent intent = new Intent();
            intent.putExtra("mavin_card", true);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            finishAllActivities();
            if ("signSubmit".equals(from)) {
                openActivity(MainActivity.class);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to the share SDK only when shareHelper was created.
        if (shareHelper != null)
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
