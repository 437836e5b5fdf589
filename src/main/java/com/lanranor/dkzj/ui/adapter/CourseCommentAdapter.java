/*
 * Binds course comments into list rows showing the sender's avatar and name, the time, the like
 * count and state, and the text. A logged-in user can like a comment once. The row updates at
 * once, then a request is posted, and on success the comment object is updated so later rebinds
 * keep the new state. A bottom popup with two text items is built once in the constructor and
 * shown by showPopup.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.business.LoginHelper;
import com.lanranor.dkzj.info.CourseCommentInfo;
import com.app.utils.DensityUtils;
import com.app.utils.ImageLoader;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.ToastUtils;
import com.lanranor.dkzj.widget.BottomPopupWindow;
import com.lanranor.dkzj.widget.TextHolder;

import java.util.ArrayList;
import java.util.List;

public class CourseCommentAdapter extends BaseAdapter {
    private BottomPopupWindow popup;
    List<CourseCommentInfo.BodyBean.ObjsBean> comments;
    private Activity activity;
    ArrayList<String> names = new ArrayList<>();

    public CourseCommentAdapter(Activity activity, List<CourseCommentInfo.BodyBean.ObjsBean> comments) {
        this.activity = activity;
        this.comments = comments;

        // The popup is 165dp by 40dp, converted to pixels for the current screen density.
        popup = new BottomPopupWindow(activity, DensityUtils.dp2px(activity, 165),
                DensityUtils.dp2px(activity, 40));
        popup.addItem(new TextHolder(activity, "赞"));
        popup.addItem(new TextHolder(activity, "评论"));
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CourseCommentInfo.BodyBean.ObjsBean comment = comments.get(position);
        final CommentViewHolder holder;
        // A fresh row inflates the layout and stores a new holder in its tag, while a recycled row
        // reuses the holder from its tag.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.home2_listview_item, null);
            holder = new CommentViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        // Avatar and name are only set when a sender exists; otherwise they are cleared so a
        // recycled row does not show the previous sender.
        if (comment.getSendUser() != null) {
            ImageLoader.displayAvatarImage(holder.portrait, comment.getSendUser().getUserImg());
            holder.portrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            holder.userName.setText(comment.getSendUser().getUserName());
        } else {
            ImageLoader.displayAvatarImage(holder.portrait, null);
            holder.userName.setText("");
        }

        holder.time.setText(comment.getTime());
        // A like count of 0 or less hides the count with INVISIBLE, which keeps its space so the
        // row layout does not shift.
        if (comment != null && comment.getZanNum() > 0) {
            holder.agreeCount.setVisibility(View.VISIBLE);
            holder.agreeCount.setText(comment.getZanNum() + "");
        } else {
            holder.agreeCount.setVisibility(View.INVISIBLE);
        }

        // A zanStatus of 1 shows the liked icon, and any other value shows the unliked one.
        if (comment.getZanStatus() == 1) {
            holder.agreeIcon.setImageResource(R.drawable.agree);
        } else {
            holder.agreeIcon.setImageResource(R.drawable.disagree);
        }
        final CommentViewHolder zanHolder = holder;
        holder.agreeIcon.setOnClickListener(new View.OnClickListener() {
            // A new listener and flag are made on every bind, so the flag only blocks repeat taps
            // until the row is bound again. After that, the comment's zanStatus, set to 1 on
            // success, is what blocks a second like.
            boolean zanClicked = false;

            @Override
            public void onClick(View v) {
                LogUtils.logError("msg", "点赞了");
                // A user who is not logged in is sent to the login screen instead of liking.
                if (LoginHelper.isLoggedIn()) {
                    if (comment.getZanStatus() == 0 && !zanClicked) {//没点过赞
                        zanClicked = true;
                        // The count and icon change before the request returns, so the row shows
                        // the tap at once.
                        zanHolder.agreeCount.setText(comment.getZanNum() + 1 + "");
                        zanHolder.agreeIcon.setImageResource(R.drawable.agree);
                        // The request carries the user id, a fixed type value and the comment's
                        // cid as query parameters.
                        String zanUrl = "http://api.example/app/zanclick.htm?uid=" + LoginHelper.getUid();
                        zanUrl = zanUrl + "&type=2";
                        zanUrl = zanUrl + "&id=" + comment.getCid();
                        LogUtils.logError("点赞url", zanUrl);
                        NetworkRequest.post(activity, zanUrl, new NetworkRequest.Callback() {
                            @Override
                            public void onSuccess(String result) {
                                LogUtils.logError("点赞result", result);
                                // The count can still be hidden if zanNum was 0 when the row was
                                // bound, so it is made visible here once the like succeeds.
                                zanHolder.agreeCount.setVisibility(View.VISIBLE);
                                ToastUtils.showShortToastBottom(activity, "点赞成功");
                                // Writing the new state into the comment makes the next getView
                                // for this position show it as liked with the higher count.
                                comment.setZanStatus(1);
                                comment.setZanNum(comment.getZanNum() + 1);
                            }

                            @Override
                            public void onFailure(Exception error, String msg) {

                            }
                        });
                    }
                } else {
                    LoginHelper.launchLogin(activity, "AllCommentActivity");
                }
            }
        });
        // Null or empty content hides the text view with GONE, which removes its space.
        if (!TextUtils.isEmpty(comment.getContent())) {
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(comment.getContent());
        } else {
            holder.contentText.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * position is passed straight to BottomPopupWindow.show, and the animation style is set again
     * before each show.
     */
    public void showPopup(View view, final int position) {
        popup.setAnimationStyle(R.style.cricleBottomAnimation);
        popup.show(view, position);
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated.
     */
    public class CommentViewHolder {
        public ImageView portrait;
        public TextView userName;
        public TextView time;
        public TextView nameView;
        public TextView agreeCount;

        public ImageView agreeIcon;

        public TextView contentText;

        public CommentViewHolder(View view) {
            portrait = (ImageView) view.findViewById(R.id.home2_item_portrait);
            userName = (TextView) view.findViewById(R.id.home2_user_name);
            time = (TextView) view.findViewById(R.id.home2_send_time);
            agreeCount = (TextView) view.findViewById(R.id.home2_item_agree_num);
            agreeIcon = (ImageView) view.findViewById(R.id.home2_item_agree);
            contentText = (TextView) view.findViewById(R.id.home2_item_comment_text);
        }
    }
}
