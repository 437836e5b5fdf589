/*
 * A RecyclerView adapter that shows at most three reply photos, each with its time. getItemCount
 * caps the visible count at three, and bindItem reads each reply by position from the base class's
 * data list.
 */
package com.lanranor.dkzj.ui.adapter;

import android.content.Context;
import android.view.View;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.BaseTask;

import java.util.List;
import app.listener.BaseRecyclerAdapter;
import app.listener.RecyclerViewHolder;

public class TaskPhotoAdapter extends BaseRecyclerAdapter<BaseTask.ReplyBean> {
	private List<BaseTask.ReplyBean> replies;

	public TaskPhotoAdapter(Context context, List<BaseTask.ReplyBean> beanList) {
		super(context, beanList);
		this.replies =beanList;
	}

	@Override
	public View createItemView(int viewType) {
		return View.inflate(context, R.layout.task_photo_item, null);
	}

	@Override
	public int getItemCount() {
		if (replies == null)
			return 0;
		else{
			// For example, 5 replies show 3 and 2 replies show 2.
			return replies.size() <= 3 ? replies.size() : 3;
		}
	}

	@Override
	public void bindItem(RecyclerViewHolder holder, int position) {
		final BaseTask.ReplyBean reply= data.get(position);
		// The image comes from reply.img through loadImageWithPlaceholder with the argument 15.
		holder.loadImageWithPlaceholder(R.id.id_im1, reply.img,15);
		holder.setText(R.id.id_tv_plan_time1, reply.time);
	}
}
