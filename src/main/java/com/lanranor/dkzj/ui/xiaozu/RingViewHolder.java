/*
 * Binds one post of a feed into a recycler row: author, text, counts, like state, zero or more
 * image attachments, a like summary line and up to two comment previews. setData sets every view
 * on each bind, so a recycled row does not keep another post's state. Tapping the like area calls
 * clickZan, which posts to the server and writes the returned count and status into both the bean
 * and the views. Tapping a grid image opens a full-screen preview through openImagePreview. One
 * loading dialog per holder is shown while the like request runs.
 */
package com.lanranor.dkzj.ui.xiaozu;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.NineGridCompactAdapter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lanranor.dkzj.App;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.RingInfo;
import com.lanranor.dkzj.info_new.DianZanInfo;
import com.app.utils.DensityUtils;
import com.app.utils.ImageLoader;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import com.app.utils.ViewUtils;
import com.app.utils.ViewUtils2;
import com.lanranor.dkzj.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import me.iwf.photopicker.PhotoPreview;

public class RingViewHolder extends BaseViewHolder<RingInfo.ObjsBean> {

    /**
     * Created once in the constructor from the activity passed in. clickZan shows it, and both
     * network callbacks dismiss it.
     */
    LoadingDialog loadingHelper;

    ImageView avatarView;

    ImageView imageView1;
    MyGridView gridView;
    View imageContainer;

    TextView nameView, titleView, infoView, timeView, zanCountView, commentCountView;

    LinearLayout zanLayout;
    LinearLayout commentLayout;

    ImageView zanIcon;

    TextView zanView;

    View zanContainer;
    TextView commentView1, commentView2;

    /**
     * Kept because the grid adapter and the preview launch take an Activity rather than the
     * holder's own context.
     */
    Activity activity;
    public RingViewHolder(ViewGroup parent, Activity activity) {
        super(parent, R.layout.holder_list_ring);
        this.activity = activity;
        nameView = findView(R.id.tv_name);
        avatarView = findView(R.id.im_avatar);

        imageView1 = findView(R.id.im_im1);
        gridView = findView(R.id.grid_view);

        zanIcon = findView(R.id.im_zan);
        zanLayout = findView(R.id.ll_dianzan);
        commentLayout = findView(R.id.ll_pinlun);
        commentCountView = findView(R.id.tv_num_pinglun);
        zanCountView = findView(R.id.tv_num_zan);
        timeView = findView(R.id.tv_time);
        infoView = findView(R.id.tv_info);
        titleView = findView(R.id.tv_title);
        imageContainer = findView(R.id.rl_img);
        commentView1 = findView(R.id.tv_pl);
        commentView2 = findView(R.id.tv_pl_2);
        zanView = findView(R.id.tv_zan);
        zanContainer = findView(R.id.ll_zan);
        loadingHelper = LoadingDialog.create(activity);

        // single image: screen width minus margins, 16:9
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Worked example: a 1080px screen at density 3 gives 1080 − 90 = 990px wide and 990 * 9 /
        // 16 = 556px high, since integer division drops the remainder. It depends only on the
        // screen, so it is done once per holder.
        int width = ViewUtils.getScreenWidth(activity) - DensityUtils.dip2px(activity, 30.0F);
        params.width = width;
        params.height = width * 9 / 16;
        imageView1.setLayoutParams(params);
    }

    @Override
    public void setData(final RingInfo.ObjsBean bean) {
        super.setData(bean);
        if (bean != null) {
            // The author fields expect sendUser to be set on every bean that is not null.
            nameView.setText(bean.sendUser.trueName);
            ImageLoader.displayAvatarImage(avatarView, bean.sendUser.userImg);

            timeView.setText(bean.addTime);
            titleView.setText(bean.title);
            infoView.setText(bean.context);
            commentCountView.setText(""+bean.commentNum);
            zanCountView.setText(""+bean.zanNum);

            // A new listener on each bind captures the current bean, so a recycled row likes the
            // post it now shows and not an earlier one.
            zanLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickZan(bean, zanIcon, zanCountView);
                }
            });

            // Only status 1 shows the filled icon. Any other value shows the empty one.
            if (bean.zanStatus == 1) {
                zanIcon.setImageResource(R.drawable.dianzanle2x);
            } else {
                zanIcon.setImageResource(R.drawable.dianzan2x);
            }

            // Exactly one attachment uses the large 16:9 image. Two or more use the nine-grid. A
            // null or empty list hides the whole image area.
            if (bean.accessorys != null && bean.accessorys.size() != 0) {
                if (bean.accessorys.size() == 1) {
                    ViewUtils2.setVisibilityAll(View.VISIBLE, imageContainer);
                    ViewUtils2.setVisibilityAll(View.VISIBLE, imageView1);
                    ViewUtils2.setVisibilityAll(View.GONE, gridView);
                    LogUtils.logError("图片", "有一张");
                    // Only the single-image case uses cross-fade loading, and this image gets no
                    // click listener here.
                    ImageLoader.displayImageCrossFade(imageView1, bean.accessorys.get(0));
                }
                else if (bean.accessorys.size() > 1) {
                    LogUtils.logError("图片", "大于一张");
                    ViewUtils2.setVisibilityAll(View.GONE, imageView1);
                    ViewUtils2.setVisibilityAll(View.VISIBLE, imageContainer, gridView);
                    // A new grid adapter on each bind replaces whatever the recycled row held.
                    NineGridCompactAdapter adapter = new NineGridCompactAdapter(activity, bean.accessorys);
                    gridView.setAdapter(adapter);
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The grid position is used directly as the index into accessorys, so
                            // the preview opens on the picture that was tapped.
                            openImagePreview(position, bean.accessorys);
                        }
                    });
                }else{
                    LogUtils.logError("图片", "没有1");
                    ViewUtils2.setVisibilityAll(View.GONE, imageContainer);
                }
            } else {
                LogUtils.logError("图片", "没有2");
                ViewUtils2.setVisibilityAll(View.GONE, imageContainer);
            }

        // This is still inside the bean null check. A null or empty zanName hides the whole like
        // summary.
        if (TextUtils.isEmpty(bean.zanName)) {
            zanContainer.setVisibility(View.GONE);
        } else {
            zanContainer.setVisibility(View.VISIBLE);

            // 张三等XX人觉得很赞
            String me = bean.zanName;
            // Example: zanName "A" and zanNum 12 give "A等12人觉得很赞", and highlightText colors only
            // the leading "A".
            String zan = me + "等" + bean.zanNum + "人觉得很赞";
            SpannableStringBuilder style = ViewUtils.highlightText(zan, me, ViewUtils.getColorCompat(R.color.char_color082851));
            // When highlightText returns null, the plain text is shown without styling.
            if (style != null) {
                zanView.setText(style);
            } else {
                zanView.setText(zan);
            }
        }
        // At most the first two comments are previewed, so a list of five still shows two lines.
        if (bean.commentList != null && bean.commentList.size() > 0) {
            if (bean.commentList.size() == 1) {
                commentView2.setVisibility(View.GONE);
                commentView1.setVisibility(View.VISIBLE);
                // 王五:说的很好XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX
                String mytext1 = bean.commentList.get(0).name + ":";
                String talk1 = mytext1 + bean.commentList.get(0).commentText;
                SpannableStringBuilder style1 = ViewUtils.highlightText(talk1, mytext1, ViewUtils.getColorCompat(R.color.char_color082851));
                if (style1 != null) {
                    commentView1.setText(style1);
                } else {
                    commentView1.setText(talk1);
                }
            } else {
                // Two or more comments fill both lines, and each line is built the same way as in
                // the single-comment case.
                commentView1.setVisibility(View.VISIBLE);
                commentView2.setVisibility(View.VISIBLE);
                // 王五：说的很好
                String mytext1 = bean.commentList.get(0).name + ":";
                String talk1 = mytext1 + bean.commentList.get(0).commentText;
                SpannableStringBuilder style1 = ViewUtils.highlightText(talk1, mytext1, ViewUtils.getColorCompat(R.color.char_color082851));
                if (style1 != null) {
                    commentView1.setText(style1);
                } else {
                    commentView1.setText(talk1);
                }
                // 赵六：好多人
                String mytext2 = bean.commentList.get(1).name + ":";
                String talk2 = mytext2 + bean.commentList.get(1).commentText;
                SpannableStringBuilder styl2 = ViewUtils.highlightText(talk2, mytext2, ViewUtils.getColorCompat(R.color.char_color082851));
                if (styl2 != null) {
                    commentView2.setText(styl2);
                } else {
                    commentView2.setText(talk2);
                }
            }
        } else {
            // With no comments both preview lines are hidden, so a recycled row does not show
            // stale ones.
            commentView1.setVisibility(View.GONE);
            commentView2.setVisibility(View.GONE);

        }
        }
    }

    /**
     * Opens the picker library's preview on the whole list, starting at the given index, with the
     * delete button hidden.
     */
    protected void openImagePreview(int position, ArrayList<String> accessorys) {
        PhotoPreview.builder().setPhotos(accessorys) // 需要预览的图片集合
                .setCurrentItem(position) // 当前点击的是第几张
                .setShowDeleteButton(false)
                .start(activity);
    }

    /**
     * 点赞
     */
    private void clickZan(final RingInfo.ObjsBean bean, final ImageView zanIcon, final TextView zanCountView) {
        // The user id is read from shared preferences, and 0 is used when none is stored.
        long uid = SpUtils.getLong("uid", 0, App.getAppContext());
        Map<String, Object> params = new HashMap<>();
        params.put("type", "5");
        params.put("uid", uid);
        params.put("id", bean.pId);
        loadingHelper.show();
        // The request sends the user id and the post's pId. The callbacks run later and touch only
        // the bean and views captured here.
        NetworkRequest.postWithParams(getContext(), "http://api.example/app/zanclick.htm", params,
                new NetworkRequest.Callback() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.logError("点赞", response);
                        loadingHelper.dismiss();
                        DianZanInfo info =JsonUtils.fromJson(response, DianZanInfo.class);
                        // A null response or an empty body leaves the bean and views unchanged.
                        // Only the first body entry is read.
                        if (info != null && info.body != null && info.body.size() != 0) {
                            // Writing the count and status into the bean keeps them right when the
                            // row is bound again after scrolling, because setData reads these
                            // fields. The icon follows whatever status the server returns.
                            bean.zanNum = info.body.get(0).zanNowCount;
                            bean.zanStatus = info.body.get(0).zanNowStatus;
                            zanCountView.setText(""+info.body.get(0).zanNowCount);
                            if (info.body.get(0).zanNowStatus == 1) {
                                zanIcon.setImageResource(R.drawable.dianzanle2x);
                            } else {
                                zanIcon.setImageResource(R.drawable.dianzan2x);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e, String msg) {
                        // Logs the exception message, shows the callback's message as a toast and
                        // closes the loading dialog. The like state stays as it was.
                        LogUtils.logError("mssg", e.getMessage());
                        ToastUtils.showShortToastBottom(App.getAppContext(), msg);
                        loadingHelper.dismiss();
                    }
                });
    }
}
