/*
 * Shows one letter's details, fetched by the sid intent extra, and lets the viewer urge the keeper
 * by phone call or chat, or mark the letter as read. onCreate binds the views and calls onRefresh.
 * onRefresh waits 500 ms, checks connectivity and calls loadDetails, whose success callback passes
 * the parsed response to showDetails. showDetails renders the first body element and picks the
 * title, visible cards and button action from its status and type. An urge posts a warn log, and
 * marking as read posts a check request; each reloads the screen when the server answers with
 * status "1", and marking as read also posts a LetterCheckEvent on EventBus.
 */
package com.lanranor.dkzj.ui_new.letter;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.SimpleInfo;
import com.lanranor.dkzj.info_new.LetterCheckEvent;
import com.lanranor.dkzj.info_new.LetterDetailsInfo;
import com.lanranor.dkzj.ui.im.ui.ChatActivity;
import com.lanranor.dkzj.ui.trylist.ProgramDetailActivity;
import com.lanranor.dkzj.ui_new.home.SuperviseDetailActivity;
import com.app.utils.ActivityAnimUtils;
import com.app.utils.CallSmsDialog;
import com.app.utils.ConfirmDialog;
import com.app.utils.JsonUtils;
import com.app.utils.LogUtils;
import com.app.utils.NetworkChecker;
import com.app.utils.NetworkRequest;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import com.app.utils.ViewUtils2;
import com.lanranor.dkzj.widget.webview.WebViewX5Activity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LetterDetailsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Singleton connectivity checker consulted before every scheduled load.
     */
    private NetworkChecker networkHelper;

    RelativeLayout backButton;
    TextView titleText;
    ScrollView scrollView;
    // Cards
    View cardView1;
    View cardView2;
    /**
     * Of the cards, only cardView3 and cardView4 have their visibility changed by status in
     * showDetails.
     */
    View cardView3;
    View cardView4;
    View cardView5;

    TextView sendNameText;
    TextView sendTimeText;
    TextView sendWarnTimeText;

    TextView receiverNameText;
    TextView receiverStatusText;
    TextView receiverTimeText;

    TextView urgeNameText;
    TextView urgeDetailsText;

    TextView auditNameText;
    TextView auditStatusText;
    TextView auditTimeText;

    TextView auditorNameText;
    TextView auditorStatusText;
    TextView auditorTimeText;

    ImageView contentImage;
    TextView contentText;
    View dividerLine;
    LinearLayout attachmentLayout;
    TextView attachmentText;
    TextView msgText;
    TextView actionButton;

    private String letterType;
    /**
     * Letter id from the launching intent; sent as the sid parameter of the details request and
     * passed as the id extra to the supervise detail screen.
     */
    String sid;

    /**
     * Created while the activity is constructed on the main thread, so the delayed Runnables
     * posted by onRefresh run on the UI thread and may touch views.
     */
    private Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_letter_details);
        initViews();
        initListeners();
    }

    private void initViews() {
        letterType = getIntent().getStringExtra("letterType");

        sid = getIntent().getStringExtra("sid");

        backButton = (RelativeLayout) findView(R.id.rl_fanhui);
        titleText = (TextView) findView(R.id.tv_Overall_title);
        scrollView = (ScrollView) findView(R.id.scroll_view);
        // Kept invisible until showDetails makes it visible, so the empty layout is never shown
        // before the first successful response.
        scrollView.setVisibility(View.INVISIBLE);
        cardView1 = findView(R.id.card_view1);
        cardView2 = findView(R.id.card_view2);
        cardView3 = findView(R.id.card_view3);
        cardView4 = findView(R.id.card_view4);
        cardView5 = findView(R.id.card_view5);

        sendNameText = (TextView) findView(R.id.tv_name_send);
        sendTimeText = (TextView) findView(R.id.tv_time_send);
        sendWarnTimeText = (TextView) findView(R.id.tv_txtime_send);

        receiverNameText = (TextView) findView(R.id.tv_name_receive);
        receiverStatusText = (TextView) findView(R.id.tv_status_receive);
        receiverTimeText = (TextView) findView(R.id.tv_time_receive);

        urgeNameText = (TextView) findView(R.id.tv_name_urge);
        urgeDetailsText = (TextView) findView(R.id.tv_details_urge);

        auditNameText = (TextView) findView(R.id.tv_name_audit);
        auditStatusText = (TextView) findView(R.id.tv_status_audit);
        auditTimeText = (TextView) findView(R.id.tv_time_audit);

        auditorNameText = (TextView) findView(R.id.t_name_audit);
        auditorStatusText = (TextView) findView(R.id.t_audit_status);
        auditorTimeText = (TextView) findView(R.id.t_time_audit);

        contentImage = (ImageView) findView(R.id.im_content);
        contentText = (TextView) findView(R.id.tv_content);
        dividerLine = findView(R.id.line1);

        attachmentLayout = (LinearLayout) findView(R.id.ll_fujian);
        attachmentText = (TextView) findView(R.id.tv_fujian);
        msgText = (TextView) findView(R.id.tv_msg);
        actionButton = (TextView) findView(R.id.tv_btn);

        networkHelper = NetworkChecker.getInstance();
        // The first load is only scheduled here; it runs 500 ms later on the main looper, so
        // initListeners in onCreate has already finished by then.
        onRefresh();
    }


    @Override
    public void onRefresh() {
        // Every call posts its own Runnable, so refreshes triggered close together, for example by
        // confirmRead and saveWarnLog, each send a separate details request.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When offline no request is made at all; only a toast is shown and the scroll
                // view keeps its current state.
                if (!networkHelper.isNetworkAvailable(LetterDetailsActivity.this)) {
                    ToastUtils.showLongToast(App.getAppContext(), "网络不给力");
                } else {
                    loadDetails();
                }
            }
        }, 500L);
    }

    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Controls whether loadDetails shows the loading dialog; cleared by the first success callback
     * of loadDetails or confirmRead, so later refreshes reload silently.
     */
    private boolean firstLoad = true;

    public void loadDetails() {

        if (firstLoad) loadingDialog.show();
        Map<String, Object> map = new HashMap<>();
        map.put("sid", sid);

        LogUtils.logError(TAG, "http://api.example/app/scheduleInfo.htm");
        NetworkRequest.postWithParams(this, "http://api.example/app/scheduleInfo.htm", map, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError(TAG, result);

                LetterDetailsInfo info = JsonUtils.fromJson(result, LetterDetailsInfo.class);
                // A null parse result, a null body or an empty body list is only logged, so
                // showDetails can always read element 0.
                if (info != null && info.body != null && !info.body.isEmpty()) {
                    showDetails(info);
                } else {
                    LogUtils.logError(TAG, "Json解析失败");
                }

                // The dialog is dismissed and firstLoad is cleared even when parsing failed,
                // because the request itself succeeded.
                loadingDialog.dismiss();
                firstLoad = false;
            }

            @Override
            public void onFailure(Exception ex, String err) {
                LogUtils.logError("mssg", ex.getMessage());
                ToastUtils.showShortToastBottom(App.getAppContext(), err);
                loadingDialog.dismiss();
            }
        });
    }

    private void showDetails(LetterDetailsInfo info) {
        scrollView.setVisibility(View.VISIBLE);

        // Only the first body element is used. The caller skips a response with an empty body list.
        final LetterDetailsInfo.BodyBean body = info.body.get(0);

        // Reset on every render so that the urging text set for status 1 does not stay after a
        // refresh to another status.
        urgeNameText.setText("--");

        // Status decides the layout: 0 hides the button, message, image and cards 3 and 4; 1 shows
        // card 3 with an urge button; 2 shows cards 3 and 4 with a review button; 3 shows both
        // cards but hides the button and message; any other value hides everything like 0 and
        // leaves the title unchanged.
        if (body.status == 0) {// 待执行
            titleText.setText("待执行信件详情");
            ViewUtils2.setVisibilityAll(View.GONE,actionButton, msgText, contentImage, cardView3, cardView4);

        } else if (body.status == 1) {// 待督促
            titleText.setText("待督促信件详情");
            ViewUtils2.setVisibilityAll(View.GONE,contentImage, cardView4);
            ViewUtils2.setVisibilityAll(View.VISIBLE,actionButton, msgText, cardView3);
            actionButton.setText("去督促");
            urgeNameText.setText("督促中");

        } else if (body.status == 2) {
            ViewUtils2.setVisibilityAll(View.GONE,contentImage);
            ViewUtils2.setVisibilityAll(View.VISIBLE,actionButton, msgText, cardView3, cardView4);

            titleText.setText("待阅信件详情");
            actionButton.setVisibility(View.VISIBLE);
            msgText.setVisibility(View.VISIBLE);
            actionButton.setText("去审阅");

        } else if (body.status == 3) {
            ViewUtils2.setVisibilityAll(View.GONE,contentImage);
            ViewUtils2.setVisibilityAll(View.VISIBLE,actionButton, msgText, cardView3, cardView4);
            titleText.setText("已阅信件详情");
            actionButton.setVisibility(View.GONE);
            msgText.setVisibility(View.GONE);


        } else {
            ViewUtils2.setVisibilityAll(View.GONE,actionButton, msgText, contentImage, cardView3, cardView4);
            actionButton.setVisibility(View.GONE);
            msgText.setVisibility(View.GONE);
        }


        // Types 3 and any other value leave the label text as it was.
        if (body.type == 1) {
            attachmentText.setText("答题详情>>");
        } else if (body.type == 2) {
            attachmentText.setText("方案详情>>");
        } else if (body.type == 4) {
            attachmentText.setText("回复详情>>");
        }
        // 判断 信件是否处理完毕；若完毕，则可点击查看详情
        if (body.isFinish == 1 && body.type != 3) {
            attachmentLayout.setVisibility(View.VISIBLE);
        } else {
            attachmentLayout.setVisibility(View.GONE);
        }

        contentText.setText(body.content);
        sendNameText.setText(body.sendUserTrueName);
        sendTimeText.setText(body.addTime);
        sendWarnTimeText.setText(body.warnTime);

        receiverNameText.setText(body.keeperUserTrueName);
        receiverTimeText.setText(body.finishTime);

        auditNameText.setText(body.checkUserTrueName);
        auditTimeText.setText(body.checkTime);

        msgText.setText(body.info); //  tv_msg

        // The receiver status reflects isFinish alone, independent of the letter status used for
        // the layout above.
        if (body.isFinish == 1) {
            receiverStatusText.setText("已执行");
        } else {
            receiverStatusText.setText("未执行");
        }

        if (body.checkStatus == 1) {
            auditStatusText.setText("已阅");
        } else {
            auditStatusText.setText("未阅");
        }

        // Re-registered on each render so the click captures the latest body; for statuses other
        // than 1 and 2 the click does nothing, and those statuses also keep the button hidden.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (body.status == 1) {// 去督促
                    callOrChat(body.phone, body.sid, body.keeperId, body.keeperUserTrueName, body.user_img);
                } else if (body.status == 2) { // 去审阅，需弹框确认

                    // Marking as read is only sent after the user confirms; cancelling just closes
                    // the dialog.
                    final ConfirmDialog dialog = new ConfirmDialog(LetterDetailsActivity.this, "确认标记已阅吗？");
                    dialog.show();
                    dialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            confirmRead(body.sid);
                        }
                    });
                }
            }
        });


        // Uses the activity's sid field from the intent, not body.sid, as the id for the supervise
        // detail screen.
        urgeDetailsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LogUtils.logError(TAG, "督促详情");
                Intent intent = new Intent(LetterDetailsActivity.this, SuperviseDetailActivity.class);
                intent.putExtra("opera", "2");
                intent.putExtra("id", sid);
                startActivity(intent);

            }
        });

        // 答题、方案、回复的查看详情
        attachmentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type dispatch: 1 opens the web view with answerUrl as both path and url, 2 opens
                // the program detail with oid, and 4 opens the reply screen or shows a toast when
                // reply is null.
                if (body.type == 1) {
                    LogUtils.logError(TAG, "答题详情");
                    Intent intent = new Intent(LetterDetailsActivity.this, WebViewX5Activity.class);
                    intent.putExtra("title", "答题详情");
                    intent.putExtra("path", body.answerUrl);
                    intent.putExtra("url", body.answerUrl);
                    startActivity(intent);
                } else if (body.type == 2) {
                    LogUtils.logError(TAG, "方案详情");
                    Intent intent = new Intent(LetterDetailsActivity.this, ProgramDetailActivity.class);
                    intent.putExtra("artcleId", body.oid);
                    startActivity(intent);

                } else if (body.type == 4) {
                    LogUtils.logError(TAG, "回复详情");
                    if (body.reply == null) {
                        ToastUtils.showShortToast(App.getAppContext(), "没有回复内容");
                    } else {
                        Intent intent = new Intent(LetterDetailsActivity.this, ReplyDetailsPlanActivity.class);
                        intent.putExtra("reply", body.reply);
                        startActivity(intent);
                    }
                }
            }
        });

    }

    // 打电话或发消息
    private void callOrChat(final String phone, final String sid, final String keeperId, final String keeperName, final String avatar) {

        // The dialog's choice decides the action: type 1 places a phone call once CALL_PHONE is
        // granted, and any other type opens a chat with the keeper. Both branches record the urge
        // through saveWarnLog.
        CallSmsDialog dialog = new CallSmsDialog(this, phone);
        dialog.showChoice(new CallSmsDialog.CallSmsListener() {
            @Override
            public void onCallTypeSelected(int type) {
                if (type == 1) { // 打电话
                    Acp.getInstance(LetterDetailsActivity.this)
                            .request(new AcpOptions.Builder()
                                            .setPermissions(new String[]{Manifest.permission.CALL_PHONE}).build(),
                            new AcpListener() {
                                @Override
                                public void onGranted() {
                                    LogUtils.logError("msg", "权限外全部通过");

                                    // ACTION_CALL dials immediately without the dialer confirming,
                                    // which is why the CALL_PHONE permission is requested first.
                                    Uri uri = Uri.parse("tel:" + phone);
                                    Intent intent = new Intent(Intent.ACTION_CALL, uri);
                                    startActivity(intent);

                                }

                                @Override
                                public void onDenied(List<String> permissions) {
                                    // On denial nothing is shown to the user; the denied
                                    // permissions are only logged.
                                    LogUtils.logError(permissions.toString(), "权限拒绝");
                                }
                            }
                    );

                    // Runs right after the permission request is issued, not inside onGranted, so
                    // the call urge is logged whether or not permission is granted.
                    saveWarnLog(0, sid);
                } else { // 发消息
                    Intent intent = new Intent(LetterDetailsActivity.this, ChatActivity.class);
                    intent.putExtra("chatType", 1);
                    intent.putExtra("userId", keeperId);            // 对方的id
                    intent.putExtra("userNickName", keeperName);    // 对方的昵称
                    intent.putExtra("nickNameOfOhter", keeperName);
                    intent.putExtra("avatarOfOhter", avatar);//对方的头像
                    //自己的昵称和头像
                    String nickname = SpUtils.getString("trueName", "", App.getAppContext());
                    String myAvatar = SpUtils.getString("portraitUrl", "", App.getAppContext());
                    intent.putExtra("nickname", nickname);
                    intent.putExtra("avatar", myAvatar);

                    startActivity(intent);
                    // Applies the forward transition right after starting the chat screen.
                    ActivityAnimUtils.forward(LetterDetailsActivity.this);

                    saveWarnLog(1, sid);
                }
            }
        });
    }

    // 标记已阅
    private void confirmRead(String sid) {

        // Shown on every mark-as-read request, unlike loadDetails, which only shows it on the
        // first load.
        loadingDialog.show();

        // Falls back to 0 when no uid has been stored.
        long uid = SpUtils.getLong("uid", 0, App.getAppContext());
        Map<String, Object> map = new HashMap<>();
        map.put("sid", sid);
        map.put("uid", uid);


        LogUtils.logError(TAG, "http://api.example/app/scheduleCheckStatus.htm ");
        NetworkRequest.postWithParams(this, "http://api.example/app/scheduleCheckStatus.htm ", map, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError(TAG, result);

                SimpleInfo info = JsonUtils.fromJson(result, SimpleInfo.class);
                // Status "1" is treated as success: onRefresh reloads the letter without a dialog,
                // and LetterCheckEvent(true) notifies EventBus subscribers that a letter was
                // checked.
                if (info != null && "1".equals(info.status)) {
                    onRefresh();
                    EventBus.getDefault().post(new LetterCheckEvent(true));
                } else {
                    LogUtils.logError(TAG, "Json解析失败");
                }

                loadingDialog.dismiss();
                firstLoad = false;
            }

            @Override
            public void onFailure(Exception ex, String err) {
                LogUtils.logError("mssg", ex.getMessage());
                ToastUtils.showShortToastBottom(App.getAppContext(), err);
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Records an urge on the server and refreshes the letter when the reply has status "1";
     * network failures are ignored without any message.
     */
    private void saveWarnLog(int type, String id) {

        long uid = SpUtils.getLong("uid", 0, this);
        Map<String, Object> map = new HashMap<>();
        map.put("type", type); // 0：打电话；1：发消息
        map.put("opera", 2); // 督促信件2
        map.put("id", id); // 信件ID
        map.put("uid", uid);

        NetworkRequest.postWithParams(this, "http://api.example/app/saveHealthWarnLog.htm ", map, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {

                LogUtils.logError("督促记录", result);

                SimpleInfo info = JsonUtils.fromJson(result, SimpleInfo.class);
                if (info != null && "1".equals(info.status)) {
                    onRefresh();
                } else {
                    LogUtils.logError(TAG, "JSON解析失败");
                }

            }

            @Override
            public void onFailure(Exception ex, String err) {

            }
        });
    }

}
