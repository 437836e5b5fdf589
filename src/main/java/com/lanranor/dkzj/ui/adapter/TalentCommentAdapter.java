/*
 * A ListView adapter for TalentTogetherInfo.CommentsBean rows showing the avatar, name, time,
 * content and like state. Rows are reused through CommentViewHolder.from, which keeps the holder
 * in the view tag. A tap on the like area calls postZan, which shows a loading dialog and posts
 * type, uid and comment id. On status "1" it flips the bean's like state and count and redraws the
 * icon and count; any other status gets a toast. The dialog is dismissed in both callbacks.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.SimpleInfo;
import com.lanranor.dkzj.info.TalentTogetherInfo;
import com.lanranor.dkzj.listener.DebouncedClickListener;
import com.app.utils.ImageLoader;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TalentCommentAdapter extends BaseAdapter {
	public List<TalentTogetherInfo.CommentsBean> comments;
	LoadingDialog loadingDialog;
	private Activity activity;
	public TalentCommentAdapter(Activity activity, List<TalentTogetherInfo.CommentsBean> comments) {
		this.comments = comments;
		this.activity = activity;
		loadingDialog = LoadingDialog.create(activity);
	}

	@Override
	public int getCount() {
		// A null list is treated as an empty list of zero rows.
		return comments == null ? 0 : comments.size();
	}

	@Override
	public Object getItem(int i) {
		return comments.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The row position doubles as the item id.
		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		final TalentTogetherInfo.CommentsBean comment = comments.get(i);
		if (view == null) {
			view = View.inflate(App.getAppContext(), R.layout.item_talent, null);
		}
		// from() reads the holder from the tag, or creates one and tags the view if it is fresh.
		final CommentViewHolder holder = CommentViewHolder.from(view);
		ImageLoader.displayAvatarImage(holder.avatar, comment.img);
		// Only zanStatus 0 shows the plain icon; any other value shows the liked one.
		if (comment.zanStatus == 0){
			holder.zanIcon.setImageResource(R.drawable.talent_pinglun_zan);
		}else{
			holder.zanIcon.setImageResource(R.drawable.talent_pinglun_zan_ok);
		}
		// A count of zero or less shows as empty text, the same rule postZan uses.
		if (comment.zanNum > 0){
			holder.zanCount.setText(comment.zanNum+"");
		}else{
			holder.zanCount.setText("");
		}
		holder.userName.setText(comment.trueName);
		holder.time.setText(comment.time_diff);
		holder.content.setText(comment.content);
		// The tap goes through DebouncedClickListener, built with 1000, and passes this row's bean
		// and its icon and count views to postZan.
		holder.zanLayout.setOnClickListener(new DebouncedClickListener(1000) {
			@Override
			public void onDebouncedClick(View v) {
				LogUtils.logError("msg", "点赞");

					postZan(comment, holder.zanIcon, holder.zanCount);
			}
		});
		// Only the last row hides its divider, using INVISIBLE so the height stays. The other
		// branch restores it for recycled rows.
		if (i == comments.size() - 1){
			holder.divider.setVisibility(View.INVISIBLE);
		}else{
			holder.divider.setVisibility(View.VISIBLE);
		}
		return view;
	}

	private void postZan(final TalentTogetherInfo.CommentsBean comment, final ImageView zanIcon, final TextView zanCount) {
		// uid comes from SpUtils.getLong, with 0 as the fallback.
		long uid = SpUtils.getLong("uid", 0, App.getAppContext());
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("type","2");
		params.put("uid",uid);
		params.put("id",comment.cid);
		// The dialog is shown before the request starts and is dismissed in onSuccess and
		// onFailure.
		loadingDialog.show();
		NetworkRequest.postWithParams(activity, "http://api.service.example/mavin/zanclick.htm",
				params, new NetworkRequest.Callback() {
					@Override
					public void onSuccess(String s) {
						LogUtils.logError("点赞", s);
						SimpleInfo info =JsonUtils.fromJson(s, SimpleInfo.class);
						// The icon, count and comment bean change only when status is "1", so a
						// rebound row keeps the liked state; the server takes back a like that
						// is already there.
						if (info != null){
							if(info.status.equals("1")){
								// The count is worked out from the old status before the status
								// flips, so this order matters. A liked comment with 5 goes to 4
								// and status 0; an unliked one goes to 6 and status 1.
								comment.zanNum = comment.zanNum + (comment.zanStatus == 1 ? -1 : 1);
								comment.zanStatus = comment.zanStatus == 1 ? 0 : 1;
								zanIcon.setImageResource(comment.zanStatus == 1 ? R.drawable.talent_pinglun_zan_ok : R.drawable.talent_pinglun_zan);
								zanCount.setText(comment.zanNum > 0 ? comment.zanNum+"" : "");
							}else{
								ToastUtils.showShortToast(App.getAppContext(), info.msg);
							}
						}
						// The dismiss also runs when the response does not parse to an info
						// object.
						loadingDialog.dismiss();
					}

					@Override
					public void onFailure(Exception e, String s) {
						LogUtils.logError("mssg", e.getMessage());
						ToastUtils.showShortToastBottom(App.getAppContext(), s);
						loadingDialog.dismiss();
					}
				});
	}

	/**
	 * The views are looked up once per inflated row. The private constructor makes from() the only
	 * way to get a holder.
	 */
	public static class CommentViewHolder {
		ImageView avatar;
		TextView zanCount;
		TextView time;
		ImageView zanIcon;
		TextView userName;
		TextView content;
		LinearLayout zanLayout;
		View divider;
		private CommentViewHolder(View view) {
			avatar = (ImageView)view.findViewById(R.id.im_avatar);
			zanCount = (TextView)view.findViewById(R.id.tv_zan_num);
			time = (TextView)view.findViewById(R.id.tv_boss_time);
			zanIcon = (ImageView)view.findViewById(R.id.im_zan);
			userName = (TextView)view.findViewById(R.id.tv_boss_name);
			content = (TextView)view.findViewById(R.id.tv_boss_con);
			zanLayout = (LinearLayout)view.findViewById(R.id.ll_zan);
			divider = view.findViewById(R.id.line);
		}
		public static CommentViewHolder from(View view) {
			CommentViewHolder holder = (CommentViewHolder) view.getTag();
			if (holder == null) {
				holder = new CommentViewHolder(view);
				view.setTag(holder);
			}
			return holder;
		}
	}
}
