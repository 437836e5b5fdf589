/*
 * Binds a list of SubjectInfo.Objs to item_subject2 rows that show a cover image, title and
 * summary. getView inflates a row only when no reused view is given. It gets the row's views
 * through SubjectViewHolder.from, which caches them in the view's tag, and sizes the cover to a
 * 16:9 box across the screen, less side margins, before loading the image.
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
import com.app.utils.LogUtils;
import com.app.utils.ViewUtils;
import com.lanranor.dkzj.App;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.SubjectInfo;

import java.util.ArrayList;

public class SubjectAdapter extends BaseAdapter {
	ArrayList<SubjectInfo.Objs> objs;
	
	@Override
	public Object getItem(int position) {
		return getObjAt(position);
	}
	Activity activity;
	
	public SubjectAdapter(ArrayList<SubjectInfo.Objs> objs,Activity activity) {
		super();
		this.activity=activity;
		this.objs = objs;
	}


	@Override
	public int getCount() {
		return objs.size();
	}


	/**
	 * Returns the entry at index i; getItem delegates here.
	 */
	public SubjectInfo.Objs getObjAt(int i) {
		return objs.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}


	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		SubjectInfo.Objs obj=objs.get(i);
		if (view == null) {
			// Inflated with the application context rather than the activity.
			view = View.inflate(App.getContext(), R.layout.item_subject2, null);
		}
		SubjectViewHolder holder = SubjectViewHolder.from(view);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The cover's width is the screen width less 16dp on each side, and its height is 9/16 of
		// that in integer math. On a 1080 px screen at density 3 this gives 984 by 553.
		int screenWidth = ViewUtils.getScreenWidth(activity) - DensityUtils.dpToPx(activity, 16) * 2;
		params.width = screenWidth;
		params.height = params.width * 9 / 16;
		holder.coverImage.setLayoutParams(params);
		LogUtils.logError("亲友福利图片", obj.img);
        ImageLoader.displayImage(holder.coverImage, obj.img);
		holder.titleView.setText(obj.title);
		holder.introView.setText(obj.zy);
		return view;
	}

	public static class SubjectViewHolder {
		ImageView coverImage;
		TextView titleView;
		TextView introView;

		/**
		 * The first call for a view builds the holder and stores it in the tag; later calls on the
		 * same reused view return it without new lookups.
		 */
		public static SubjectViewHolder from(View view) {
			SubjectViewHolder holder = (SubjectViewHolder) view.getTag();
			if (holder == null) {
				holder = new SubjectViewHolder(view);
				view.setTag(holder);
			}
			return holder;
		}

		private SubjectViewHolder(View view) {
			coverImage = (ImageView) view.findViewById(R.id.sub_im);
			titleView = (TextView) view.findViewById(R.id.sub_title);
			introView = (TextView) view.findViewById(R.id.sub_intro);
		}
	}
}
