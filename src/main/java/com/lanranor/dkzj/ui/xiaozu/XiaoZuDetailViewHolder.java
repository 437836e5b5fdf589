/*
 * Binds one group post in a group detail list: author, time, text, like and comment counts, a
 * pinned flag and up to three thumbnail images. setData refreshes every view and registers click
 * handlers with the current bean on each bind. The like area calls clickZan, which posts to the
 * server and, on success, updates the bean and the count locally. Each thumbnail opens a preview
 * of the whole attachment list at its own index. The holder's context must be an Activity, both
 * for the loading dialog and for the preview.
 */
package com.lanranor.dkzj.ui.xiaozu;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.app.utils.ImageLoader;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import com.lanranor.dkzj.App;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.SimpleInfo;
import com.lanranor.dkzj.info.XiaoZuListInfo;
import com.lanranor.dkzj.listener.DebouncedClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import me.iwf.photopicker.PhotoPreview;

/**
 * 小组详情
 */
public class XiaoZuDetailViewHolder extends BaseViewHolder<XiaoZuListInfo.ObjsBean> {

    LoadingDialog loadingHelper;

    TextView zanView;
    TextView commentView;
    TextView nameView;
    ImageView avatarView;
    TextView timeView;
    TextView titleView;
    TextView activityView;

    LinearLayout zanLayout;
    LinearLayout imageLayout;

    ImageView image1, image2, image3;

    ImageView zanIcon,flagIcon;

    public XiaoZuDetailViewHolder(ViewGroup parent) {
        super(parent, R.layout.holder_details_xiaozu);

        // The cast of getContext needs an Activity host.
        loadingHelper = LoadingDialog.create((Activity)getContext());

        zanView = findView(R.id.tv_zan);
        commentView = findView(R.id.tv_pinglun);
        nameView = findView(R.id.tv_name);
        avatarView = findView(R.id.im_avatar);
        timeView = findView(R.id.tv_time);
        titleView = findView(R.id.tv_title);
        activityView = findView(R.id.tv_huodong);

        zanLayout = findView(R.id.ll_dianzan);
        imageLayout = findView(R.id.ll_Img);

        image1 = findView(R.id.im_im1);
        image2 = findView(R.id.im_im2);
        image3 = findView(R.id.im_im3);

        zanIcon = findView(R.id.im_zan);

        flagIcon = findView(R.id.im_hongqi);
    }

    @Override
    public void setData(final XiaoZuListInfo.ObjsBean bean) {
        super.setData(bean);
        if (bean != null) {

            // A count of zero shows the text label instead of a number, so the label turns into
            // digits from the first like on.
            if (bean.zanNum == 0) {
                zanView.setText("点赞");
            } else {
                zanView.setText(""+bean.zanNum);
            }

            if (bean.zanStatus == 1) {
                // 已点赞
                zanIcon.setImageResource(R.drawable.xiaozu_zan2_2x);
            } else {
                // 未点赞
                zanIcon.setImageResource(R.drawable.xiaozu_zan2x);
            }

            commentView.setText("" + bean.commentNum);

            // isTop 0 hides the pinned flag. Any other value shows it.
            if (bean.isTop==0) {
                flagIcon.setVisibility(View.GONE);
            } else {
                flagIcon.setVisibility(View.VISIBLE);
            }

            // The 300 ms debounce keeps a quick double tap from sending two like requests.
            zanLayout.setOnClickListener(new DebouncedClickListener(300) {
                @Override
                public void onDebouncedClick(View v) {
                    clickZan(bean, zanIcon, zanView);
                }
            });

            // avatar
            ImageLoader.displayAvatarImage(avatarView, bean.sendUser.userImg);

            // info
            nameView.setText(bean.sendUser.trueName);

            // time
            timeView.setText(bean.addTime);
            // activity
            activityView.setText(bean.context);

            // images
            if (bean.accessorys != null && bean.accessorys.size() != 0) {
                imageLayout.setVisibility(View.VISIBLE);

                // hide all first
                image1.setVisibility(View.GONE);
                image2.setVisibility(View.GONE);
                image3.setVisibility(View.GONE);

                // All three thumbnails are hidden first and then one is shown per attachment, so a
                // recycled row with fewer images does not keep old thumbnails. Example: two
                // attachments show image1 and image2 and leave image3 hidden. Attachments past the
                // third are not shown.
                for (int i = 0; i < bean.accessorys.size(); i++) {
                    if (i == 0) {
                        image1.setVisibility(View.VISIBLE);
                        ImageLoader.displayErrorImage(image1,
                                bean.accessorys.get(i));
                    } else if (i == 1) {
                        image2.setVisibility(View.VISIBLE);
                        ImageLoader.displayErrorImage(image2,
                                bean.accessorys.get(i));
                    } else if (i == 2) {
                        image3.setVisibility(View.VISIBLE);
                        ImageLoader.displayErrorImage(image3,
                                bean.accessorys.get(i));
                    }
                }
            } else {
                imageLayout.setVisibility(View.GONE);
            }

            // Each thumbnail opens the preview at its own fixed index, so tapping the third image
            // starts on the third attachment. A hidden thumbnail cannot be tapped.
            image1.setOnClickListener(new DebouncedClickListener(300) {
                @Override
                public void onDebouncedClick(View v) {
                    openImagePreview(0, bean.accessorys);
                }
            });
            image2.setOnClickListener(new DebouncedClickListener(300) {
                @Override
                public void onDebouncedClick(View v) {
                    openImagePreview(1, bean.accessorys);
                }
            });
            image3.setOnClickListener(new DebouncedClickListener(300) {
                @Override
                public void onDebouncedClick(View v) {
                    openImagePreview(2, bean.accessorys);
                }
            });

        }
    }

    /**
     * 点赞
     */
    private void clickZan(final XiaoZuListInfo.ObjsBean dto, final ImageView zanIcon, final TextView zanCountView) {
        // The user id comes from shared preferences, and 0 is used when none is stored.
        long uid = SpUtils.getLong("uid", 0, App.getAppContext());
        Map<String, Object> params = new HashMap<>();
        params.put("type", "5");
        params.put("uid", uid);
        params.put("id", dto.pId);
        loadingHelper.show();
        NetworkRequest.postWithParams(getContext(), "http://api.example/app/zanclick.htm", params,
                new NetworkRequest.Callback() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.logError("点赞", response);
                        SimpleInfo info = JsonUtils.fromJson(response, SimpleInfo.class);
                        // Success depends only on status "1", and the new count is worked out
                        // here: the bean gains one like and is marked as liked. This path only
                        // adds likes and never shows an unlike.
                        if (info != null) {
                            if (info.status.equals("1")) {
                                zanIcon.setImageResource(R.drawable.xiaozu_zan2_2x);
                                dto.zanNum ++;
                                dto.zanStatus = 1;
                                zanCountView.setText(""+dto.zanNum);
                            } else {
                                // Any other status shows the server's msg as a toast and leaves
                                // the like state unchanged.
                                ToastUtils.showShortToast(App.getAppContext(), info.msg);
                            }
                        }
                        // The dialog is dismissed after every response, including one that fails
                        // to parse.
                        loadingHelper.dismiss();
                    }

                    @Override
                    public void onFailure(Exception e, String msg) {
                        LogUtils.logError("mssg", e.getMessage());
                        ToastUtils.showShortToastBottom(App.getAppContext(), msg);
                        loadingHelper.dismiss();
                    }
                });
    }

    protected void openImagePreview(int position,ArrayList<String> accessorys) {
        // An empty list opens nothing. Callers pass 0, 1 or 2, which match only thumbnails that
        // are shown for existing attachments.
        if (accessorys.size()!=0){
            LogUtils.logError("com","打开图片查看器");
            PhotoPreview.builder().setPhotos(accessorys) // 需要预览的图片集合
                    .setCurrentItem(position) // 当前点击的是第几张
                    .setShowDeleteButton(false)
                    .start((Activity)getContext());
        }
    }
}
