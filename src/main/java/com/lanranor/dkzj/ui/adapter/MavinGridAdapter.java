/*
 * Fills a grid cell with photo, name, honor and description for an item of either of two bean
 * types. The cell checks each element's runtime class before casting it.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.MakeHomeInfo;
import com.lanranor.dkzj.info_new.group.HealthDataInfo;
import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;

import java.util.List;

/**
 * The raw ListBaseAdapter type lets one list mix ManagerBean and MemberBean. Their fields differ
 * in name: trueName and desc on one, name and describe on the other.
 */
public class MavinGridAdapter extends ListBaseAdapter {
    public MavinGridAdapter(Activity activity, List items) {
        super(activity, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ListViewHolder holder = ListViewHolder.get(activity, convertView, parent, R.layout.mavin_grid_item, position);
        Object o = items.get(position);
        // An element of any other type sets nothing, so the cell keeps whatever image and text it
        // already held.
        if (o instanceof MakeHomeInfo.ManagerBean) {
            MakeHomeInfo.ManagerBean bean = (MakeHomeInfo.ManagerBean) o;
            holder.loadImageRounded(R.id.id_iv_mavin_photo, bean.userImg);
            holder.setText(R.id.id_tv_mavin_name, bean.trueName);
            holder.setText(R.id.id_tv_mavin_honor, bean.honor);
            holder.setText(R.id.id_tv_mavin_desc, bean.desc);
        } else if (o instanceof HealthDataInfo.TeamBean.MemberBean) {
            HealthDataInfo.TeamBean.MemberBean bean = (HealthDataInfo.TeamBean.MemberBean) o;
            holder.loadImageRounded(R.id.id_iv_mavin_photo, bean.userImg);
            holder.setText(R.id.id_tv_mavin_name, bean.name);
            holder.setText(R.id.id_tv_mavin_honor, bean.honor);
            holder.setText(R.id.id_tv_mavin_desc, bean.describe);
        }


        return holder.getConvertView();
    }
}
