/*
 * Shows each body entry of a SubscriptionListInfo as an item_details_course row with a cover
 * image, a name and a summary. getView reuses views through CourseViewHolder.from. It sizes the
 * cover to a centred 16:9 box across the screen, less side margins, then loads the image and sets
 * the texts.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.utils.DensityUtils;
import com.app.utils.ImageLoader;
import com.app.utils.ViewUtils;
import com.lanranor.dkzj.App;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.SubscriptionListInfo;

public class SubscriptionCourseAdapter extends BaseAdapter {
	Activity activity;
	SubscriptionListInfo subscriptionList;
	public SubscriptionCourseAdapter(SubscriptionListInfo subscriptionList,Activity activity) {
		super();
		this.subscriptionList = subscriptionList;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Reads body directly, so body must be non-null; the count is the size of that list.
		return subscriptionList.body.size();
	}

	@Override
	public Object getItem(int position) {
		return getBodyAt(position);
	}

	/**
	 * Returns the body entry at index i; getItem delegates here.
	 */
	public SubscriptionListInfo.BodyBean getBodyAt(int i) {
		return subscriptionList.body.get(i);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		SubscriptionListInfo.BodyBean body = subscriptionList.body.get(position);
		if (view == null) {
			view = View.inflate(App.getContext(), R.layout.item_details_course, null);
		}
		CourseViewHolder holder = CourseViewHolder.from(view);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The width is the screen width less 17dp on each side, and the height is 9/16 of it. A
		// 1080 px screen at density 2 gives 1012 by 569 after integer division.
		int screenWidth = ViewUtils.getScreenWidth(activity) - DensityUtils.dpToPx(activity, 17) * 2;
		params.width = screenWidth;
		params.height = params.width * 9 / 16;
		// Centres the cover inside its RelativeLayout parent.
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		holder.coverImage.setLayoutParams(params);
        ImageLoader.displayImage(holder.coverImage, body.img);
		holder.nameView.setText(body.title);
		holder.zyView.setText(body.zy);

		return view;
	}

	public static class CourseViewHolder {
		ImageView coverImage;
		TextView nameView;
		TextView stateView;
		TextView zyView;

		/**
		 * The first call for a view builds the holder and tags the view with it; reused views
		 * return the cached holder.
		 */
		public static CourseViewHolder from(View view) {
			CourseViewHolder holder = (CourseViewHolder) view.getTag();
			if (holder == null) {
				holder = new CourseViewHolder(view);
				view.setTag(holder);
			}
			return holder;
		}

		private CourseViewHolder(View view) {
			coverImage = (ImageView) view.findViewById(R.id.img_cou);
			nameView = (TextView) view.findViewById(R.id.tv_name);
			stateView = (TextView) view.findViewById(R.id.tv_state);
			zyView = (TextView) view.findViewById(R.id.tv_zy);
		}
	}

}
