/*
 * RecyclerView adapter that shows a circular avatar and a name for each member, accepting either
 * of two member bean types. It also sets side margins by position, so the first and last items get
 * different edge spacing from the middle ones.
 */
package com.lanranor.dkzj.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.AllMemberInfo;
import com.lanranor.dkzj.info_new.ContactListXiaozuListInfo;
import app.listener.BaseRecyclerAdapter;
import app.listener.RecyclerViewHolder;
import com.app.utils.DensityUtils;

import java.util.List;

public class MemberRecycleAdapter extends BaseRecyclerAdapter {

    public MemberRecycleAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public View createItemView(int position) {
        // Each item view is inflated with no parent. The position argument is not used.
        return View.inflate(context, R.layout.member_recycle_item, null);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, int position) {
        Object o = data.get(position);
        // Only these two bean types are bound; any other element leaves the avatar and name as
        // they were, but still gets its margins set below.
        if (o instanceof ContactListXiaozuListInfo.DataBean) {
            ContactListXiaozuListInfo.DataBean bean = (ContactListXiaozuListInfo.DataBean) data.get(position);
            holder.loadCircleImage(R.id.id_im_photo, bean.userImg);
            holder.setText(R.id.id_tv_nutrition_name, bean.name);
        } else if (o instanceof AllMemberInfo.BodyBean) {
            AllMemberInfo.BodyBean bean = (AllMemberInfo.BodyBean) data.get(position);
            holder.loadCircleImage(R.id.id_im_photo, bean.images);
            holder.setText(R.id.id_tv_nutrition_name, bean.name);
        }
        LinearLayout mLlMember = (LinearLayout) holder.getView(R.id.id_ll_member);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLlMember.getLayoutParams();
        // First item gets 16dp left and 20dp right, the last gets 0 left and 16dp right, and the
        // rest get 0 and 20dp. With 3 items that gives 16/20, 0/20 and 0/16. A single item matches
        // position 0 first, so it gets 16/20.
        if (position == 0) {
            params.leftMargin = DensityUtils.dip2px(context, 16);
            params.rightMargin = DensityUtils.dip2px(context, 20);
        } else if (position == data.size() - 1) {
            params.leftMargin = DensityUtils.dip2px(context, 0);
            params.rightMargin = DensityUtils.dip2px(context, 16);
        } else {
            params.leftMargin = DensityUtils.dip2px(context, 0);
            params.rightMargin = DensityUtils.dip2px(context, 20);
        }
        mLlMember.setLayoutParams(params);
    }

}
