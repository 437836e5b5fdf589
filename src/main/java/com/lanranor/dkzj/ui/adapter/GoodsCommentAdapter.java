/*
 * Shows a product's comments as rows, each with an avatar, nickname, time, optional text and up to
 * three picture thumbnails, and opens a full-screen photo preview when a thumbnail is tapped.
 * getView binds each row through a CommentViewHolder kept in the row's tag. The imageUrls list is
 * shared by every row and every ImageClickListener. getView fills it with the current comment's
 * URLs to decide which thumbnails to show, and a click refills it with the clicked comment's URLs
 * before passing it to previewImages. Its contents at any moment therefore belong to whichever
 * comment used it last.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.utils.ImageLoader;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.GoodsCommentInfo;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPreview;

/**
 * 商品评论列表适配器
 */
public class GoodsCommentAdapter extends BaseAdapter {
    /**
     * Used both to inflate rows and as the context that starts the preview.
     */
    private Activity activity;
    private List<GoodsCommentInfo.BodyEntity.ObjsEntity> comments;
    /**
     * Scratch list reused for every bind and every click; it is refilled before each use rather
     * than holding data for one row.
     */
    private ArrayList<String> imageUrls;

    public GoodsCommentAdapter(Activity activity, final List<GoodsCommentInfo.BodyEntity.ObjsEntity> comments) {
        this.activity = activity;
        this.comments = comments;
        this.imageUrls = new ArrayList<>();
    }

    @Override
    public int getCount() {
        imageUrls.clear();
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder commentViewHolder = null;
        // A row's views are looked up once, when the row is first inflated, and cached in its tag;
        // reused rows take the holder back from the tag.
        if (null == convertView) {
            commentViewHolder = new CommentViewHolder();
            convertView = View.inflate(activity, R.layout.subject_list_item, null);
            commentViewHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_touxiang);
            commentViewHolder.nickname = (TextView) convertView.findViewById(R.id.tv_shopping_name);
            commentViewHolder.content = (TextView) convertView.findViewById(R.id.tv_comment);
            commentViewHolder.commentTime = (TextView) convertView.findViewById(R.id.tv_comment_time);
            commentViewHolder.image1 = (ImageView) convertView.findViewById(R.id.iv_shopping_comment01);
            commentViewHolder.image2 = (ImageView) convertView.findViewById(R.id.iv_shopping_comment02);
            commentViewHolder.image3 = (ImageView) convertView.findViewById(R.id.iv_shopping_comment03);
            commentViewHolder.imageContainer = (LinearLayout) convertView.findViewById(R.id.ll_comment);
            convertView.setTag(commentViewHolder);
        } else {
            commentViewHolder = (CommentViewHolder) convertView.getTag();
        }

        GoodsCommentInfo.BodyEntity.ObjsEntity objsEntity = comments.get(position);
        if (null  != objsEntity) {
            ImageLoader.displayAvatarImage(commentViewHolder.avatar, objsEntity.getUser_img());
            commentViewHolder.nickname.setText(objsEntity.getTrueName());
            commentViewHolder.commentTime.setText(objsEntity.getEvaluatesAddTime());
            // Null or empty comment text hides the text view, so a comment with only pictures
            // leaves no blank line.
            if (TextUtils.isEmpty(objsEntity.getEvaluatesInfo())) {
                commentViewHolder.content.setVisibility(View.GONE);
            } else {
                commentViewHolder.content.setVisibility(View.VISIBLE);
                commentViewHolder.content.setText(objsEntity.getEvaluatesInfo());
            }

            // Cleared before filling so the previous row's URLs are never counted; a null imgs
            // leaves it empty, which hides the whole picture strip.
            imageUrls.clear();
            if (null != objsEntity.imgs) {
                imageUrls.addAll(objsEntity.imgs);
            }

            // All three image views are hidden first because a recycled row may still show images
            // from another comment; only the first one, two or three are then shown. With four or
            // more URLs the first three are shown.
            if (imageUrls.size() > 0) {
                commentViewHolder.imageContainer.setVisibility(View.VISIBLE);
                commentViewHolder.image1.setVisibility(View.GONE);
                commentViewHolder.image2.setVisibility(View.GONE);
                commentViewHolder.image3.setVisibility(View.GONE);
                if (imageUrls.size() == 1) {
                    commentViewHolder.image1.setVisibility(View.VISIBLE);
                    ImageLoader.displayImage(commentViewHolder.image1, imageUrls.get(0));
                } else if (imageUrls.size() == 2) {
                    commentViewHolder.image1.setVisibility(View.VISIBLE);
                    commentViewHolder.image2.setVisibility(View.VISIBLE);
                    ImageLoader.displayImage(commentViewHolder.image1, imageUrls.get(0));
                    ImageLoader.displayImage(commentViewHolder.image2, imageUrls.get(1));
                } else if (imageUrls.size() >= 3) {
                    commentViewHolder.image1.setVisibility(View.VISIBLE);
                    commentViewHolder.image2.setVisibility(View.VISIBLE);
                    commentViewHolder.image3.setVisibility(View.VISIBLE);
                    ImageLoader.displayImage(commentViewHolder.image1, imageUrls.get(0));
                    ImageLoader.displayImage(commentViewHolder.image2, imageUrls.get(1));
                    ImageLoader.displayImage(commentViewHolder.image3, imageUrls.get(2));
                }

                // Each bind attaches new listeners holding this row's comment, so a reused row
                // previews the comment it shows now, not the one it was first built for.
                commentViewHolder.image1.setOnClickListener(new ImageClickListener(objsEntity));
                commentViewHolder.image2.setOnClickListener(new ImageClickListener(objsEntity));
                commentViewHolder.image3.setOnClickListener(new ImageClickListener(objsEntity));
            } else {
                commentViewHolder.imageContainer.setVisibility(View.GONE);
            }
        }


        return convertView;
    }

    /**
     * Holds the comment whose pictures a tap should preview; the id of the tapped view picks the
     * first picture shown.
     */
    private class ImageClickListener implements View.OnClickListener {
        private GoodsCommentInfo.BodyEntity.ObjsEntity comment;

        public ImageClickListener(GoodsCommentInfo.BodyEntity.ObjsEntity comment) {
            this.comment = comment;
        }

        @Override
        public void onClick(View v) {
            // Thumbnails 1, 2 and 3 open the preview at index 0, 1 and 2 of the comment's full URL
            // list, which may hold more pictures than the three thumbnails show.
            switch (v.getId()) {
                case R.id.iv_shopping_comment01:
                    imageUrls.clear();
                    imageUrls.addAll(comment.imgs);
                    previewImages(0, imageUrls);
                    break;
                case R.id.iv_shopping_comment02:
                    imageUrls.clear();
                    imageUrls.addAll(comment.imgs);
                    previewImages(1, imageUrls);
                    break;
                case R.id.iv_shopping_comment03:
                    imageUrls.clear();
                    imageUrls.addAll(comment.imgs);
                    previewImages(2, imageUrls);
                    break;
            }
        }
    }

    /**
     * 预览图片
     */
    protected void previewImages(int index, ArrayList<String> imageUrls) {
        // Opens the photo picker library's preview on the given list at the given index, with the
        // delete button turned off so the preview is view-only.
        PhotoPreview.builder()
                .setPhotos(imageUrls)
                .setCurrentItem(index)
                .setShowDeleteButton(false)
                .start(activity);
    }

    /**
     * Holds the views of one comment row so findViewById runs only once per inflated row.
     */
    static class CommentViewHolder {
        ImageView avatar;
        TextView nickname;
        TextView content;
        TextView commentTime;
        ImageView image1;
        ImageView image2;
        ImageView image3;
        LinearLayout imageContainer;
    }
}
