/*
 * Lists the subscription items held in the first body entry of a SubscribeList. Each row shows a
 * title, some text, and either a subscribed label or a price. Rows reuse their views through
 * SubscribeViewHolder.from, which keeps the looked-up views in the view's tag.
 */
package com.lanranor.dkzj.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.SubscribeList;

import java.util.List;

public class SubscribeAdapter extends BaseAdapter {
	SubscribeList Subscribe;
	public SubscribeAdapter(SubscribeList courses) {
		super();
		this.Subscribe = courses;
		// Only body index 0 is read, so the constructor needs a non-null body with at least one
		// entry; that entry's objs may be null.
		this.objs = courses.body.get(0).objs;
	}

	List<SubscribeList.ObjsBean> objs;

	@Override
	public int getCount() {
		// A null objs counts as an empty list.
		return objs==null?0:objs.size();
	}

	@Override
	public Object getItem(int position) {
		return objs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		SubscribeList.ObjsBean obj = objs.get(position);
		if (view == null) {
			view = View.inflate(App.getContext(), R.layout.item_subscibe, null);
		}
		SubscribeViewHolder holder = SubscribeViewHolder.from(view);

		holder.titleView.setText(obj.title);
		holder.contentView.setText(obj.context);

		// A payStatus of 1 shows the subscribed text in the main color with no background; any
		// other value shows "￥" plus the price in white on the hongse drawable. Both branches set
		// the color, text and background, so a reused row never mixes the two styles.
		if(obj.payStatus==1) {
			holder.priceView.setTextColor(App.getContext().getResources().getColor(R.color.main_color));
			holder.priceView.setText("已订阅");
			holder.priceView.setBackgroundResource(0);
		}else{
			holder.priceView.setTextColor(App.getContext().getResources().getColor(R.color.white));
			holder.priceView.setText("￥"+obj.price);
			holder.priceView.setBackgroundResource(R.drawable.hongse);
		}

		return view;
	}

	public static class SubscribeViewHolder {

		TextView titleView;
		TextView contentView;
		TextView priceView;

		/**
		 * Builds the holder and stores it in the tag the first time a view is seen, and returns
		 * the stored one after that.
		 */
		public static SubscribeViewHolder from(View view) {
			SubscribeViewHolder holder = (SubscribeViewHolder) view.getTag();
			if (holder == null) {
				holder = new SubscribeViewHolder(view);
				view.setTag(holder);
			}
			return holder;
		}

		private SubscribeViewHolder(View view) {
			contentView = (TextView) view.findViewById(R.id.tv_zy);
			priceView = (TextView) view.findViewById(R.id.tv_price);
			titleView = (TextView) view.findViewById(R.id.tv_title);
		}
	}

}
