/*
 * Adapts a list of health metric beans for a ListView. Each row is fetched through ItemHolder.get
 * and filled with the metric's name, value and unit.
 */
package com.lanranor.dkzj.ui_new.adapter.group;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import adapter.BaseListAdapter;
import adapter.ItemHolder;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info_new.group.HealthDataInfo;

import java.util.List;

public class HealthDataAdapter extends BaseListAdapter<HealthDataInfo.MeteDataBean> {


    public HealthDataAdapter(Activity activity, List<HealthDataInfo.MeteDataBean> items) {
        super(activity, items);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Hands convertView and the row layout to ItemHolder.get; the holder's getConvertView is
        // what this method returns at the end.
        ItemHolder holder = ItemHolder.get(activity, convertView, parent, R.layout.list_data_detail_item, position);

        HealthDataInfo.MeteDataBean bean = items.get(position);

        // The label is the bean's name with "记录" appended, so a name "X" shows as "X记录".
        holder.setText(R.id.id_tv_dataName, bean.name + "记录");
        holder.setText(R.id.id_tv_dataValue, bean.value);
        holder.setText(R.id.id_tv_dataUnit, bean.unit);

        return holder.getConvertView();
    }

}
