/*
 * Fills one row per group with its name, a member count line and a signature text. The first row
 * gets an extra top margin.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.GroupDynamicInfo;
import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;
import com.app.utils.DensityUtils;

import java.util.List;

public class GroupDynamicAdapter extends ListBaseAdapter<GroupDynamicInfo.GroupBean> {
    Activity activity4;
    public GroupDynamicAdapter(Activity activity, List<GroupDynamicInfo.GroupBean> list) {
        super(activity, list);
        this.activity4=activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // When the list is null or empty no binding happens and the recycled view comes back
        // unchanged.
        if(items!=null&&items.size()>0){
            final GroupDynamicInfo.GroupBean  bean=items.get(position);
            ListViewHolder holder = ListViewHolder.get(activity, convertView, parent, R.layout.dynamic_list_item,position);

            holder.setText(R.id.id_tv_group_name,bean.name);
            // A num of 5 reads "管理人数5人".
            holder.setText(R.id.id_tv_group_num,"管理人数"+bean.num+"人");
            holder.setText(R.id.tv_group_sign,bean.zy);


            LinearLayout.LayoutParams  layoutParams= (LinearLayout.LayoutParams) ((LinearLayout)holder.getView(R.id.id_ll_group)).getLayoutParams();
            // The first row gets a 10dp top margin and every other row gets 0. The reset matters
            // because a recycled first-row view would otherwise keep its 10dp gap at a later
            // position.
            if(position==0){
                layoutParams.topMargin= DensityUtils.dpToPx(activity, 10.0F);
            }else {
                layoutParams.topMargin= DensityUtils.dpToPx(activity, 0.0F);
            }
            return holder.getConvertView();
        }
        return convertView;
    }
}
