/*
 * A RecyclerView adapter that shows the name of each HealthDataInfo.BodyBean in one text field,
 * inflating recycle_data_item for every item view.
 */
package com.lanranor.dkzj.ui.adapter;

import android.content.Context;
import android.view.View;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.HealthDataInfo;

import java.util.List;
import app.listener.BaseRecyclerAdapter;
import app.listener.RecyclerViewHolder;

public class HealthDataAdapter extends BaseRecyclerAdapter<HealthDataInfo.BodyBean> {

	public HealthDataAdapter(Context context, List<HealthDataInfo.BodyBean> healthDataInfos) {
		super(context, healthDataInfos);
	}

	@Override
	public View createItemView(int viewType) {
		return View.inflate(context, R.layout.recycle_data_item, null);
	}

	@Override
	public void bindItem(RecyclerViewHolder holder, int position) {
		// A null holder or a position at or past the end of data leaves the row unchanged.
		if (holder == null || position >= data.size()) {
			return;
		}
		holder.setText(R.id.id_tv_lable_name, data.get(position).name);
	}
}
