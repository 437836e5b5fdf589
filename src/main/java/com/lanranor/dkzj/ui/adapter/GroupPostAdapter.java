/*
 * Lists group posts with the author's avatar and name, title, text, time, read, comment and like
 * counts, plus a horizontal strip of the post's images. getView stores the row's RecyclerView in
 * familyList before calling bindPhotos, which reads that field, so the two steps must stay in that
 * order. Tapping an image opens CommentDetailsActivity for that post.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.GroupListInfo;
import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;
import com.lanranor.dkzj.ui.group.CommentDetailsActivity;
import com.app.utils.ImageLoader;
import com.app.utils.LogUtils;

import java.util.List;

public class GroupPostAdapter extends ListBaseAdapter<GroupListInfo.ClassPostListBean> {

    /**
     * Both fields hold only the most recently bound row's strip and adapter, and are overwritten
     * on every getView.
     */
    private ImageListAdapter photoAdapter;
    private RecyclerView familyList;

    public GroupPostAdapter(Activity activity, List<GroupListInfo.ClassPostListBean> items) {
        super(activity, items);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListViewHolder holder = ListViewHolder.get(activity, convertView, parent, R.layout.common_group_item, position);
        GroupListInfo.ClassPostListBean obj = items.get(position);
        ImageView photo = holder.getView(R.id.id_iv_common_photo);
        // obj.user must be non-null, since its img and trueName are read without a check.
        ImageLoader.displayAvatarImage(photo, obj.user.img);
        holder.setText(R.id.id_tv_common_name, obj.user.trueName);

        holder.setText(R.id.id_tv_member_name, obj.title);
        holder.setText(R.id.id_tv_member_desc, obj.context);
        holder.setText(R.id.id_tv_common_time, obj.addTime);
        // The counts are appended to "" to turn them into strings.
        holder.setText(R.id.id_tv_common_yanjing, obj.readnum + "");
        holder.setText(R.id.id_tv_common_comment, obj.commentNum + "");
        holder.setText(R.id.id_tv_common_zannum, obj.zanNum + "");

        familyList = holder.getView(R.id.id_listview_family);
        bindPhotos(obj.img, position);

        return holder.getConvertView();
    }

    private void bindPhotos(List<String> photos, final int position) {
        // Every bind sets a fresh horizontal layout manager on the strip.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        familyList.setLayoutManager(layoutManager);

        // A null or empty photo list hides the strip, so a reused row does not show an earlier
        // post's images.
        if (photos != null && photos.size() > 0) {
            familyList.setVisibility(View.VISIBLE);
            photoAdapter = new ImageListAdapter(activity, photos);
            familyList.setAdapter(photoAdapter);
            photoAdapter.setOnItemClickListener(new ImageListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int imageIndex) {
                    Intent intent = new Intent(activity, CommentDetailsActivity.class);
                    // The post is looked up by the position captured when the row was bound, and
                    // its classPostId is logged and then passed as the "oid" extra.
                    GroupListInfo.ClassPostListBean postListBean = items.get(position);
                    LogUtils.logError("组内生活ID", postListBean.classPostId);
                    intent.putExtra("oid", postListBean.classPostId);
                    activity.startActivity(intent);
                }
            });
        } else {
            familyList.setVisibility(View.GONE);
        }
    }

}
