/*
 * Binds a list of comments into home2_listview_item rows for a ListView. getView reuses row views,
 * storing a CommentViewHolder in each view's tag, so bound values set both their shown and hidden
 * states to keep a recycled row from showing an earlier comment's data. Up to three thumbnails are
 * shown. Tapping a thumbnail collects that comment's non-empty picture URLs into the shared
 * imageUrls list and opens PhotoPreview at the tapped index. A bottom popup with two text items is
 * built once in the constructor and shown by showPopup.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.CommentInfo2;
import com.lanranor.dkzj.ui.artcle.MyMainPageActivity;
import com.app.utils.DensityUtils;
import com.app.utils.ImageLoader;
import com.lanranor.dkzj.widget.BottomPopupWindow;
import com.lanranor.dkzj.widget.TextHolder;

import java.util.ArrayList;

import me.iwf.photopicker.PhotoPreview;

public class CommentAdapter extends BaseAdapter {
    private Activity activity;
    private BottomPopupWindow popupWindow;
    private ArrayList<CommentInfo2.NiceComment> comments;
    /**
     * One list is shared by all rows; each thumbnail click clears and refills it before opening
     * the preview.
     */
    ArrayList<String> imageUrls = new ArrayList<>();

    public CommentAdapter(Activity activity, ArrayList<CommentInfo2.NiceComment> comments) {
        this.activity = activity;
        this.comments = comments;
        // The popup is 165 by 40 dp, converted to pixels for the device's screen density.
        popupWindow = new BottomPopupWindow(activity, DensityUtils.dp2px(activity, 165.0F), DensityUtils.dp2px(activity, 40.0F));
        popupWindow.addItem(new TextHolder(activity, "赞"));
        popupWindow.addItem(new TextHolder(activity, "评论"));

    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are not exposed through the adapter: getItem gives null and every row reports id 0,
        // so callers index their own comment list by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CommentInfo2.NiceComment comment = comments.get(position);
        // 复用与缓存
        CommentViewHolder holder;
        // A first-time row is inflated and its holder cached in the tag; a recycled row reuses the
        // cached holder and skips findViewById.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.home2_listview_item, null);
            holder = new CommentViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }


        // With no sender, the avatar, name and click listener are cleared.
        if (comment.sendUser != null) {
            ImageLoader.displayAvatarImage(holder.portrait, comment.sendUser.userImg);
            if (!TextUtils.isEmpty(comment.sendUser.userImg)) {
                Log.e("热门头像地址", comment.sendUser.userImg);
            } else {
                Log.e("热门头像地址", "null");
            }

            // The listener captures the final comment of this binding, so a tap opens the page of
            // the user shown in this row, with uid passed as a string.
            holder.portrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, MyMainPageActivity.class);
                    intent.putExtra("uid", comment.sendUser.uid + "");
                    activity.startActivity(intent);
                }
            });
            holder.userName.setText(comment.sendUser.userName);
        } else {
            ImageLoader.displayAvatarImage(holder.portrait, null);
            holder.portrait.setOnClickListener(null);
            holder.userName.setText("");
        }



        holder.sendTime.setText(comment.time);

        // A count of zero hides the label instead of showing "0".
        if (comment.zanNum == 0) {
            holder.zanNum.setVisibility(View.GONE);
        } else {
            holder.zanNum.setVisibility(View.VISIBLE);
            holder.zanNum.setText(comment.zanNum + "");
        }
        if (comment.type == 1) {
            holder.typeIcon.setImageResource(R.drawable.xiangqing_woyaofanbo_3x);
        } else if (comment.type == 2) {
            holder.typeIcon.setImageResource(R.drawable.xiangqing_buchongliangdian_3x);
        }

        // The divider is hidden under the last row only; for example, with 5 comments it is hidden
        // at position 4.
        if (comments.size() - 1 == position) {
            holder.hotReplyDivider.setVisibility(View.GONE);
        } else {
            holder.hotReplyDivider.setVisibility(View.VISIBLE);
        }


        // A null list and an empty list both hide the whole picture strip.
        if (comments.get(position).picDesc == null || comments.get(position).picDesc.size() == 0) {// 没有图片
            holder.imageContainer.setVisibility(View.GONE);
        } else {
            holder.imageContainer.setVisibility(View.VISIBLE);
            // More than three pictures shows the first three.
            switch (comment.picDesc.size()) {
                // Unused slots are set INVISIBLE rather than GONE, so they keep their space in the
                // row. Image1 is always shown while the strip is visible.
                case 1:
                    ImageLoader.displayImage(holder.image1, comment.picDesc.get(0).accessory);
                    holder.image2.setVisibility(View.INVISIBLE);
                    holder.image3.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    ImageLoader.displayImage(holder.image1, comment.picDesc.get(0).accessory);
                    ImageLoader.displayImage(holder.image2, comment.picDesc.get(1).accessory);
                    holder.image2.setVisibility(View.VISIBLE);
                    holder.image3.setVisibility(View.INVISIBLE);
                    break;
                // default labels the same statements as case 3.
                default:
                case 3:
                    ImageLoader.displayImage(holder.image1, comment.picDesc.get(0).accessory);
                    ImageLoader.displayImage(holder.image2, comment.picDesc.get(1).accessory);
                    ImageLoader.displayImage(holder.image3, comment.picDesc.get(2).accessory);
                    holder.image2.setVisibility(View.VISIBLE);
                    holder.image3.setVisibility(View.VISIBLE);
                    break;
            }

            // The preview list holds every non-empty URL of the comment, not just the three
            // thumbnails, and the thumbnail's slot number is its start index in that list.
            holder.image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageUrls.clear();
                    for (int i = 0; i < comment.picDesc.size(); i++) {
                        if (!TextUtils.isEmpty(comment.picDesc.get(i).accessory)) {
                            imageUrls.add(comment.picDesc.get(i).accessory);
                        }
                    }
                    openPhotoPicker(0, imageUrls);
                }
            });

            holder.image2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageUrls.clear();
                    for (int i = 0; i < comment.picDesc.size(); i++) {
                        if (!TextUtils.isEmpty(comment.picDesc.get(i).accessory)) {
                            imageUrls.add(comment.picDesc.get(i).accessory);
                        }
                    }
                    openPhotoPicker(1, imageUrls);
                }
            });
            holder.image3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageUrls.clear();
                    for (int i = 0; i < comment.picDesc.size(); i++) {
                        if (!TextUtils.isEmpty(comment.picDesc.get(i).accessory)) {
                            imageUrls.add(comment.picDesc.get(i).accessory);
                        }
                    }
                    openPhotoPicker(2, imageUrls);
                }
            });
        }

        holder.contentText.setText(comment.content);
        return convertView;
    }

    /**
     * The animation style is set again before each show; the view and position go straight to
     * BottomPopupWindow.show.
     */
    public void showPopup(View view, int position) {
        popupWindow.setAnimationStyle(R.style.cricleBottomAnimation);
        popupWindow.show(view, position);
    }

    /**
     * The delete button is turned off, so the preview only views the pictures, and it is launched
     * from the adapter's activity.
     */
    protected void openPhotoPicker(int position, ArrayList<String> lists) {
        PhotoPreview.builder()
                .setPhotos(lists)
                .setCurrentItem(position)
                .setShowDeleteButton(false)
                .start(activity);

    }

    /**
     * Caches the row's child views once per inflated row, so getView can rebind without looking
     * them up again.
     */
    public class CommentViewHolder {
        private LinearLayout commentItem;

        private View hotReplyDivider;
        public ImageView typeIcon;
        public ImageView portrait;
        public TextView userName;
        public TextView sendTime;
        public TextView contentText;
        public LinearLayout imageContainer;
        public ImageView image1;
        public ImageView image2;
        public ImageView image3;

        public TextView zanNum;


        public CommentViewHolder(View view) {
            portrait = (ImageView) view.findViewById(R.id.home2_item_portrait);
            userName = (TextView) view.findViewById(R.id.home2_user_name);
            sendTime = (TextView) view.findViewById(R.id.home2_send_time);
            contentText = (TextView) view.findViewById(R.id.home2_item_comment_text);
            imageContainer = (LinearLayout) view.findViewById(R.id.image_container);
            image1 = (ImageView) view.findViewById(R.id.comment_item_image1);
            image2 = (ImageView) view.findViewById(R.id.comment_item_image2);
            image3 = (ImageView) view.findViewById(R.id.comment_item_image3);
            zanNum = (TextView) view.findViewById(R.id.zan_num);
            commentItem = (LinearLayout) view.findViewById(R.id.comment_item);
            // The white background is set once, when the row is first inflated, and recycling
            // keeps it.
            commentItem.setBackgroundColor(Color.WHITE);
            hotReplyDivider = (View) view.findViewById(R.id.hot_reply_divider);
        }
    }
}
