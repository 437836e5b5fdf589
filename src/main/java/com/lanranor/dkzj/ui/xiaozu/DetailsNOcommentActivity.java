/*
 * Shows the detail of one post whose id arrives as the intent extra "pId". On create it posts that
 * id and the stored uid to the server, then binds the first body entry into the author, text,
 * counters and up to three images. Tapping the like area sends a like request unless the loaded
 * post is already marked liked; on success the icon and count change locally and zanStatus becomes
 * true. Leaving through the toolbar arrow or the system back key returns RESULT_OK with zanStatus
 * and commentNum, so the caller can patch its list row without reloading. The head block and
 * divider stay invisible until a load succeeds, and the comment block is never made visible here.
 */
package com.lanranor.dkzj.ui.xiaozu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.FamilyDetailInfo;
import com.lanranor.dkzj.info.SimpleInfo;
import com.app.utils.ImageLoader;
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

public class DetailsNOcommentActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout headLayout;
    private LinearLayout commentLayout;
    private String postId;
    /**
     * Post bound by bindDetail, null until then. The image listeners are only attached after it is
     * set, and the like branch checks it for null.
     */
    private FamilyDetailInfo.BodyBean detail;
    private ImageView avatarView;
    private TextView nameView;
    private TextView titleView;
    private TextView contentView;
    private LinearLayout imageLayout;
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    private TextView timeView;
    private TextView zanNumView;
    private TextView commentNumView;
    private TextView readNumView;
    private LinearLayout zanLayout;
    private ImageView zanImage;
    private View lineView;
    ImageView backButton;
    TextView headerTitleView;
    String sendUid;
    LoadingDialog loader;
    /**
     * Sent as "type" in every like request from this screen.
     */
    private int zanType = 5;
    /**
     * True only after a like succeeded on this screen. This differs from detail.zanStatus, which
     * holds the server state at load time and is what decides whether a like may be sent.
     */
    boolean zanStatus = false;
    int commentNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_no_comment);
        initViews();
        loadDetails();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, but setOnClickListener replaces the previous listener, so the
        // back handler is never registered twice.
        setListeners();
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
    }

    private void initViews() {
        loader = LoadingDialog.create(this);
        // Read once and reused by both the detail request and the like request.
        postId = getIntent().getStringExtra("pId");

        backButton = (ImageView) findView(R.id.im_fanhui);
        headerTitleView = (TextView) findView(R.id.tv_Overall_title);
        headerTitleView.setText("详情");

        titleView = (TextView) findView(R.id.tv_title);
        nameView = (TextView) findView(R.id.tv_name);
        avatarView = (ImageView) findView(R.id.im_avatar);

        contentView = (TextView) findView(R.id.tv_huodong);

        imageLayout = (LinearLayout) findView(R.id.ll_Img);
        image1 = (ImageView) findView(R.id.im_im1);
        image2 = (ImageView) findView(R.id.im_im2);
        image3 = (ImageView) findView(R.id.im_im3);

        timeView = (TextView) findView(R.id.tv_time);

        zanNumView = (TextView) findView(R.id.tv_zan);
        commentNumView = (TextView) findView(R.id.tv_pinglun);

        readNumView = (TextView) findView(R.id.tv_yanjing);

        zanLayout = (LinearLayout) findView(R.id.ll_zan);
        zanImage = (ImageView) findView(R.id.im_zan);

        headLayout = (LinearLayout) findView(R.id.id_ll_head);
        commentLayout = (LinearLayout) findView(R.id.id_ll_comment);

        lineView = findView(R.id.view_line);
        // INVISIBLE rather than GONE keeps their space in the layout, so the screen does not shift
        // when they appear after loading.
        lineView.setVisibility(View.INVISIBLE);
        headLayout.setVisibility(View.INVISIBLE);
        commentLayout.setVisibility(View.INVISIBLE);
    }

    private void loadDetails() {

        // Falls back to 0 when no uid has been saved.
        long uid = SpUtils.getLong("uid", 0, this);
        Map<String, Object> params = new HashMap<>();
        params.put("pId", postId);
        params.put("uid", uid);

        // Shown here and dismissed at the end of both callbacks, so every outcome closes it.
        loader.show();
        LogUtils.logError("详情url==", "http://portal.example/api/postingInfo.htm");
        NetworkRequest.post(this, "http://portal.example/api/postingInfo.htm", params, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String info) {
                LogUtils.logError("详情info==", info);
                FamilyDetailInfo familyDetailInfo = JsonUtils.fromJson(info, FamilyDetailInfo.class);

                // An unparsable reply is only logged; the loader still closes below and the page
                // stays blank.
                if (familyDetailInfo == null) {
                    LogUtils.logError("详情info==", "JSON解析失败");

                } else if ("1".equals(familyDetailInfo.status) && familyDetailInfo.body != null) {
                    // Status "1" with a non-null body counts as success. The head becomes visible
                    // even when the body list is empty, in which case bindDetail binds nothing.
                    bindDetail(familyDetailInfo);
                    headLayout.setVisibility(View.VISIBLE);
                    lineView.setVisibility(View.VISIBLE);
                } else {
                    // Any other status shows the server's msg text.
                    ToastUtils.showShortToast(DetailsNOcommentActivity.this, familyDetailInfo.msg);
                }
                loader.dismiss();
            }

            @Override
            public void onFailure(Exception e, String errMsg) {
                LogUtils.logError("详情error==", "" + e);
                ToastUtils.showShortToast(DetailsNOcommentActivity.this, errMsg);
                loader.dismiss();
            }
        });
    }

    private void bindDetail(FamilyDetailInfo info) {
        // Only the first entry is used. An empty list or a null first entry leaves every view
        // unbound and no listeners attached, so image and like taps do nothing.
        if (info.body.size() > 0 && info.body.get(0)!=null) {
            detail = info.body.get(0);

            // Without sender data the avatar and name keep their layout defaults.
            if (detail.sendUser != null) {
                sendUid = detail.sendUser.uid;
                ImageLoader.displayAvatarImage(avatarView, detail.sendUser.userImg);
                nameView.setText(detail.sendUser.trueName);
            }
            // TextUtils.isEmpty is true for both null and "", so either case clears the title.
            if (TextUtils.isEmpty(detail.title)) {
                titleView.setText("");
            } else {
                titleView.setText(detail.title);
            }

            contentView.setText(detail.context);

            timeView.setText(detail.addTime);

            // Zero counts show a single space instead of "0": a zanNum of 0 gives " ", and 12
            // gives "12". The read and comment counters below follow the same rule.
            if (detail.zanNum == 0) {
                zanNumView.setText(" ");
            } else {
                zanNumView.setText("" + detail.zanNum);
            }

            if (detail.readNum == 0) {
                readNumView.setText(" ");
            } else {
                readNumView.setText("" + detail.readNum);
            }

            if (detail.cNum == 0) {
                commentNumView.setText(" ");
            } else {
                commentNumView.setText("" + detail.cNum);
            }
            List<String> arrayList = detail.accessorys;
            // Each case passes exactly as many views as there are images, which keeps loadImages'
            // index within the list. A list of four or more matches no case and shows no images.
            switch (arrayList.size()) {
                case 0:

                    break;
                case 1:

                    loadImages(arrayList, image1);
                    break;
                case 2:
                    loadImages(arrayList, image1, image2);

                    break;
                case 3:
                    loadImages(arrayList, image1, image2, image3);

                    break;
            }


            // The icon reflects the server's like state as loaded.
            if (detail.zanStatus == 1) {
                zanImage.setImageResource(R.drawable.item_group_dianzan1_select);
            } else {
                zanImage.setImageResource(R.drawable.item_group_dianzan1);
            }

            // All four listeners are attached only here, after detail has been assigned.
            zanLayout.setOnClickListener(this);
            image1.setOnClickListener(this);
            image2.setOnClickListener(this);
            image3.setOnClickListener(this);
        }

    }

    /**
     * Makes each given view visible and loads the image at the same index into it. The caller must
     * pass no more views than the list has entries, or get(i) throws.
     */
    private void loadImages(List<String> arrayList, ImageView... germList) {
        for (int i = 0; i < germList.length; i++) {
            germList[i].setVisibility(View.VISIBLE);
            ImageLoader.displayErrorImage(germList[i],
                    arrayList.get(i));
        }
    }

    protected void openImageViewer(int position, ArrayList<String> arrayList) {
        // An empty list returns without opening anything; otherwise position is the tapped slot, 0
        // to 2.
        if (arrayList.size() == 0) {
            return;
        } else {
            LogUtils.logError("com", "打开图片查看器");
            // The delete button is turned off because the images are only being previewed, not
            // edited.
            me.iwf.photopicker.PhotoPreview.builder().setPhotos(arrayList)
                    .setCurrentItem(position)
                    .setShowDeleteButton(false)
                    .start(this);
        }
    }

    /**
     * zanNum is the count from load time. On success the label shows one more, so 4 becomes "5".
     */
    private void clickZan(final int zanNum) {
        long uid = SpUtils.getLong("uid", 0, this);
        Map<String, Object> params = new HashMap<>();
        params.put("type", zanType);
        params.put("uid", uid);
        params.put("id", postId);


        loader.show();
        NetworkRequest.post(this, "http://portal.example/api/zanclick.htm", params,
                new NetworkRequest.Callback() {
                    @Override
                    public void onSuccess(final String info) {
                        // Dismissed first, so the loader closes whether or not the reply parses.
                        loader.dismiss();
                        LogUtils.logError("点赞", info);
                        SimpleInfo simpleInfo = JsonUtils.fromJson(info, SimpleInfo.class);
                        // An unparsable reply changes nothing apart from closing the loader.
                        if (simpleInfo != null) {
                            if (simpleInfo.status.equals("1")) {
                                zanImage.setImageResource(R.drawable.item_group_dianzan1_select);
                                zanNumView.setText((zanNum + 1) + "");
                                zanStatus = true;
                            } else {
                                ToastUtils.showShortToast(App.getContext(),
                                        simpleInfo.msg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e, String errMsg) {
                        LogUtils.logError("mssg", e.getMessage());
                        ToastUtils.showShortToastBottom(App.getContext(), errMsg);
                        loader.dismiss();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Same result extras as onBackPressed, so the caller sees one format whichever way the
            // screen is left.
            case R.id.im_fanhui:
                Intent intent = new Intent();
                intent.putExtra("zanStatus", zanStatus);
                intent.putExtra("commentNum", commentNum);
                setResult(RESULT_OK, intent);
                this.finish();
                break;
            case R.id.im_im1:
                // The index matches the image slot, so the viewer opens on the tapped picture.
                openImageViewer(0, detail.accessorys);
                break;
            case R.id.im_im2:
                openImageViewer(1, detail.accessorys);
                break;
            case R.id.im_im3:
                openImageViewer(2, detail.accessorys);
                break;
            case R.id.ll_zan:
                // detail is still null if loading failed, and in that case the tap is ignored.
                if (detail != null) {
                    // Already liked on the server: a toast is shown and no request is sent.
                    if (detail.zanStatus == 1) {
                        ToastUtils.showShortToast(this, "不能点赞");
                    } else {
                        clickZan(detail.zanNum);
                    }

                }

                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Returns the same extras as the back arrow before closing.
        Intent intent = new Intent();
        intent.putExtra("zanStatus", zanStatus);
        intent.putExtra("commentNum", commentNum);
        setResult(RESULT_OK, intent);
        this.finish();
        super.onBackPressed();
    }

}
