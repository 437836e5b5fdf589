/*
 * Shows class posts in a list with two row layouts. Pinned posts get a title-only row, and the
 * others get a full row with author, avatar, time, text and counts. getItemViewType picks the
 * layout from isTop, and getViewTypeCount declares two types so a recycled view only comes back to
 * a row of its own type. getView then dispatches to the matching builder.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.ClassPostInfo;
import com.app.utils.ImageLoader;

import java.util.List;

public class ClassPostAdapter extends ListBaseAdapter<ClassPostInfo.ClassPostListBean> {
    /**
     * The list widget uses type values as indexes into its recycle bins, so they must stay between
     * 0 and getViewTypeCount() - 1.
     */
    private static final int TYPE_TOP = 1;
    private static final int TYPE_NORMAL = 0;

    public ClassPostAdapter(Activity activity, List<ClassPostInfo.ClassPostListBean> list) {
        super(activity, list);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ListViewHolder holder = null;
        switch (getItemViewType(i)) {
            case TYPE_NORMAL:
                holder = buildNormalView(i, view, viewGroup);
                break;
            case TYPE_TOP:
                holder = buildTopView(i, view, viewGroup);
                break;
        }
        return holder.getConvertView();
    }

    private ListViewHolder buildTopView(int i, View view, ViewGroup viewGroup) {
        // The top layout only fills the title, and no other field of the bean is read.
        ListViewHolder holder = ListViewHolder.get(activity, view, viewGroup, R.layout.list_dynamic_item2, i);
        holder.setText(R.id.id_post_name, items.get(i).title + "");
        return holder;
    }

    @NonNull
    private ListViewHolder buildNormalView(int i, View view, ViewGroup viewGroup) {
        ListViewHolder holder;
        holder = ListViewHolder.get(activity, view, viewGroup, R.layout.list_dynamic_item1, i);
        ClassPostInfo.ClassPostListBean postBean = items.get(i);
        LinearLayout ll_post = (LinearLayout) holder.getView(R.id.ll_post);
        // A status of 0 hides the ll_post section and any other value shows it; setting visibility
        // in both branches resets recycled rows.
        if(postBean.status == 0){
            ll_post.setVisibility(View.GONE);
        }else {
            ll_post.setVisibility(View.VISIBLE);
        }
        // A missing user shows an empty author name and the default avatar below.
        holder.setText(R.id.id_tiezi_author, (postBean.user != null ? postBean.user.trueName : "") + "");
        holder.setText(R.id.id_tiezi_time, postBean.addTime + "");
        holder.setText(R.id.id_tiezi_qustion, postBean.context + "");

        // Each count is printed after a fixed text label, and a count of 0 is still shown.
        holder.setText(R.id.id_tiezi_readnum, "阅读 " + postBean.readnum);
        holder.setText(R.id.id_tiezi_cnum, "评论 " + postBean.commentNum);
        holder.setText(R.id.id_tiezi_zan, "赞 " + postBean.zanNum);
        ImageView ivPhoto = (ImageView) holder.getView(R.id.id_tiezi_photo);
        if (postBean.user != null) {
            ImageLoader.displayAvatarImage(ivPhoto, postBean.user.img + "");
        } else {
            ImageLoader.displayAvatarImage(ivPhoto, null);
        }
        return holder;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        if (items != null && items.size() >= 0) {
            // An isTop of 1 marks a pinned post; any other value, including 0, gives the normal
            // layout.
            return items.get(position).isTop == 1 ? TYPE_TOP : TYPE_NORMAL;
        }

        return TYPE_NORMAL;
    }

}
