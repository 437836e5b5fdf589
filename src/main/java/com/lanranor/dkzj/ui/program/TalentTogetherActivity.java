/*
 * Shows the detail of one post, loaded by POST with the stored uid and the "pid" intent extra,
 * then fills the banner, author header, text fields, like icon and comment list from the first
 * body element. The scroll view and follow view stay hidden until bindInfo runs, so nothing of the
 * content appears until a response parses. Share and like clicks are debounced to 1000 ms and do
 * nothing while info is null; like posts type "5" with the post's pId, and share builds a web
 * share through ShareHelper. onActivityResult forwards results to UMShareAPI so share flows can
 * finish.
 */
package com.lanranor.dkzj.ui.program;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.business.ShareHelper;
import com.lanranor.dkzj.info.SimpleInfo;
import com.lanranor.dkzj.info.TalentTogetherInfo;
import com.lanranor.dkzj.listener.DebouncedClickListener;
import com.lanranor.dkzj.ui.adapter.TalentCommentAdapter;
import com.app.utils.ImageCompressor;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkChecker;
import com.app.utils.NetworkRequest;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import com.app.utils.ViewUtils;
import com.lanranor.dkzj.view.MyListView;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.Map;

public class TalentTogetherActivity extends BaseActivity {
    ImageView backButton;
    TextView titleView;
    TextView followView;
    ImageView avatarView;
    TextView nameView;
    TextView labelView;
    TextView infoView;
    TextView titleTextView;
    TextView timeView;
    TextView companyView;
    RelativeLayout shareLayout;
    RelativeLayout collectLayout;
    RelativeLayout likeLayout;
    ImageView shareIcon;
    ImageView collectIcon;
    ImageView likeIcon;
    MyListView commentList;
    ImageView bannerImage;

    /**
     * Created and initialised with this activity in initViews; onActivityResult forwards results
     * only when it exists.
     */
    ShareHelper shareHelper;
    LoadingDialog loadingDialog;
    View scrollView;
    long uid;
    /**
     * Stays null until loadData parses a response, which is why the share and like handlers check
     * it first.
     */
    TalentTogetherInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talent_together);
        initViews();
        // The request is started before the listeners are bound, so a click can arrive before the
        // response; the handlers' null checks cover that gap.
        loadData();
        bindListeners();
    }

    private void initViews() {
        // Falls back to 0 when no uid is stored, and that value is still sent in requests.
        uid = SpUtils.getLong("uid", 0, this);
        shareHelper = new ShareHelper();
        shareHelper.init(this);
        loadingDialog = LoadingDialog.create(this);
        backButton = (ImageView) findView(R.id.im_fanhui);
        titleView = (TextView) findView(R.id.tv_Overall_title);
        titleView.setText("达人同行");
        followView = (TextView) findView(R.id.tv_gz);
        avatarView = (ImageView) findView(R.id.im_touxiang);
        nameView = (TextView) findView(R.id.tv_name);
        labelView = (TextView) findView(R.id.tv_label);
        infoView = (TextView) findView(R.id.tv_info);
        titleTextView = (TextView) findView(R.id.tv_title);
        timeView = (TextView) findView(R.id.tv_time);
        companyView = (TextView) findView(R.id.tv_com);
        shareLayout = (RelativeLayout) findView(R.id.rl_fx);
        collectLayout = (RelativeLayout) findView(R.id.rl_sc);
        likeLayout = (RelativeLayout) findView(R.id.rl_z);
        shareIcon = (ImageView) findView(R.id.im_fx);
        collectIcon = (ImageView) findView(R.id.im_sc);
        likeIcon = (ImageView) findView(R.id.im_z);
        commentList = (MyListView) findView(R.id.listview);
        bannerImage = (ImageView) findView(R.id.img_tuo);
        scrollView = findView(R.id.scroll_view);
        // The content and follow button become visible only in bindInfo, after a successful parse.
        scrollView.setVisibility(View.GONE); //初始化不可见
        followView.setVisibility(View.INVISIBLE);
        //初始化16:9图片
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The banner takes the screen width and a 16:9 height, e.g. width 1080 gives 1080 * 9 / 16
        // = 607 after integer division.
        layoutParams.width = ViewUtils.getScreenWidth(this);
        layoutParams.height = (layoutParams.width * 9) / 16;
        bannerImage.setLayoutParams(layoutParams);
    }

    private void bindListeners() {
        // Follow and collect clicks are debounced but only log.
        followView.setOnClickListener(new DebouncedClickListener(1000) {
            @Override
            public void onDebouncedClick(View v) {
                LogUtils.logError("msg", "关注");
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        shareLayout.setOnClickListener(new DebouncedClickListener(1000) {
            @Override
            public void onDebouncedClick(View v) {
                LogUtils.logError("msg", "分享");
                // Sharing waits until info is loaded; a click before that is ignored.
                if (info != null) share();
            }
        });

        collectLayout.setOnClickListener(new DebouncedClickListener(1000) {
            @Override
            public void onDebouncedClick(View v) {
                LogUtils.logError("msg", "收藏");

            }
        });

        likeLayout.setOnClickListener(new DebouncedClickListener(1000) {
            @Override
            public void onDebouncedClick(View v) {
                LogUtils.logError("msg", "赞");
                // The post id is turned into a string by concatenation and sent as the like
                // target.
                if (info != null) likeTalent(info.body.get(0).pId + "");
            }
        });
    }

    private void loadData() {

        // The "pid" extra is read again for each use and appended to the query string together
        // with uid.
        LogUtils.logError("达人", getIntent().getStringExtra("pid"));
        loadingDialog.show();
        LogUtils.logError("达人同行url", "http://api.health.example/json/postingInfoV2.htm?uid=" + uid + "&pId=" + getIntent().getStringExtra("pid"));
        // Parameters travel in the query string here, unlike likeTalent, which passes them as a
        // map.
        NetworkRequest.post(this, "http://api.health.example/json/postingInfoV2.htm?uid=" + uid + "&pId=" + getIntent().getStringExtra("pid"), new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("达人同行result", result);
                info = JsonUtils.fromJson(result, TalentTogetherInfo.class);
                // A parse failure leaves the content hidden and info null, but the dialog is
                // dismissed either way.
                if (info != null) {
                    bindInfo(info);
                } else {
                    LogUtils.logError("Json解析失败", "达人同行");
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(final Exception e, final String msg) {
                // Failure only dismisses the dialog, so the screen stays empty.
                loadingDialog.dismiss();
            }
        });
    }

    private void bindInfo(TalentTogetherInfo info) {
        // Every displayed field comes from the first body element.
        TalentTogetherInfo.BodyBean bodyBean = info.body.get(0);
        ImageCompressor.displayImage(bannerImage, bodyBean.shareImg);
        ImageCompressor.displayAvatarImage(avatarView, bodyBean.sendUser.userImg);
        // When honor is present the name reads "trueName | honor"; otherwise the bare name is
        // shown.
        if (TextUtils.isEmpty(bodyBean.honor)) {
            nameView.setText(bodyBean.sendUser.trueName);
        } else {
            nameView.setText(bodyBean.sendUser.trueName + " | " + bodyBean.honor);
        }
        labelView.setText(bodyBean.tag);
        infoView.setText(bodyBean.signature);
        titleTextView.setText(bodyBean.title);
        timeView.setText(bodyBean.addTime);
        companyView.setText(bodyBean.context);
        // zanStatus 0 shows the not-liked icon; any other value shows the liked one.
        if (bodyBean.zanStatus == 0) {
            likeIcon.setImageResource(R.drawable.talent_zan);
        } else {
            likeIcon.setImageResource(R.drawable.talent_zan_ok);
        }
        // A new comment adapter is built on every bind from the comments list of the first body
        // element.
        TalentCommentAdapter commentAdapter = new TalentCommentAdapter(this, bodyBean.comments);
        commentList.setAdapter(commentAdapter);
        scrollView.setVisibility(View.VISIBLE);
        followView.setVisibility(View.VISIBLE);

    }

    /**
     * 分享
     */
    private void share() {
        // Offline, a toast is shown and the method returns before any share content or callback is
        // set.
        if (!NetworkChecker.getInstance().isConnected(this)) {
            ToastUtils.showShortToast(this, "网络不给力");
            LogUtils.logError("msg", "分享没网");
            return;
        }
        // The completion callback does nothing; no screen state changes after a share.
        shareHelper.setCallback(new ShareHelper.ShareCallback() {
            @Override
            public void onComplete() {
            }
        });
        String zy = info.body.get(0).zy;
        String title = info.body.get(0).title;
        String img = info.body.get(0).shareImg;
        String url = info.body.get(0).shareUrl;

        // The summary falls back to the title, and to "." when the title is empty too, so an empty
        // summary is never passed on.
        if (TextUtils.isEmpty(zy)) {
            zy = TextUtils.isEmpty(title) ? "." : title;
        }

        LogUtils.logError("img", img + "-_-");
        LogUtils.logError("title", title + "-_-");
        LogUtils.logError("zy", zy + "-_-");
        // Without an image URL the share uses the bundled dkzj drawable; otherwise the remote
        // image is used.
        if (TextUtils.isEmpty(img)) {
            shareHelper.shareWebWithResId(title, zy, url, R.drawable.dkzj);
            LogUtils.logError("img1", "没图");
        } else {
            shareHelper.shareWebPage(title, zy, url, img);
        }
        // The share board opens only after the content has been set on the helper.
        shareHelper.openShareBoard();
    }

    /**
     * 点赞
     */
    private void likeTalent(String pid) {
        // The dialog is dismissed in both callbacks, including when the response does not parse.
        loadingDialog.show();

        Map<String, Object> data = new HashMap<>();
        data.put("type", "5");
        data.put("uid", uid);
        data.put("id", pid);
        NetworkRequest.postWithParams(this, "http://api.health.example/mavin/zanclick.htm", data, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("点赞", result);
                SimpleInfo info = JsonUtils.fromJson(result, SimpleInfo.class);
                if (info != null) {
                    // Status "1" switches the icon to liked; any other status shows the server's
                    // msg as a toast.
                    if (info.status.equals("1")) {
                        likeIcon.setImageResource(R.drawable.talent_zan_ok);
                    } else {
                        ToastUtils.showShortToast(App.getContext(), info.msg);
                    }
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(final Exception e, final String msg) {
                LogUtils.logError("mssg", e.getMessage());
                // Failure shows the callback's msg at the bottom of the screen and dismisses the
                // dialog.
                ToastUtils.showShortToastBottom(App.getContext(), msg);
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to UMShareAPI, whatever its request code.
        if (shareHelper != null) {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }
}
