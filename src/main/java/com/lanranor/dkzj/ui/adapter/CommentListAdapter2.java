/*
 * A ListView adapter that shows each CommentReplyInfo.Objs as a row with the sender's avatar and
 * name, the time, a like count and the comment text, and lets a logged-in user like a comment.
 * getView reuses rows by keeping a CommentItemViewHolder in each view's tag. A like tap updates
 * the icon and count on screen at once, then posts the request. Only on success does it write
 * zanStatus and zanNum back to the comment bean, so later rebinds show the liked state. The
 * constructor also builds a bottom popup with two text items, which showPopup displays at an
 * anchor view.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.business.LoginHelper;
import com.lanranor.dkzj.info.CommentReplyInfo;
import com.lanranor.dkzj.ui.artcle.MyMainPageActivity;
import com.app.utils.DensityUtils;
import com.app.utils.ImageLoader;
import com.app.utils.NetworkRequest;
import com.app.utils.ToastUtils;
import com.lanranor.dkzj.widget.BottomPopupWindow;
import com.lanranor.dkzj.widget.TextHolder;

import java.util.ArrayList;

public class CommentListAdapter2 extends BaseAdapter {
	private Activity activity;
	private ArrayList<CommentReplyInfo.Objs> comments;
	/**
	 * Built once in the constructor and only ever shown through showPopup, so every call reuses
	 * the same two items.
	 */
	private BottomPopupWindow popupMenu;


	public CommentListAdapter2(Activity activity, ArrayList<CommentReplyInfo.Objs> comments) {
		this.activity = activity;
		this.comments = comments;
		// The popup's width and height are given as 165 and 40 dp and converted with
		// DensityUtils.dp2px.
		this.popupMenu = new BottomPopupWindow(activity, DensityUtils.dp2px(activity, 165),
				DensityUtils.dp2px(activity, 40));

		this.popupMenu.addItem(new TextHolder(activity, "赞"));
		this.popupMenu.addItem(new TextHolder(activity, "评论"));
	}
	ArrayList<String> labels = new ArrayList<>();
	@Override
	public int getCount() {
		// The adapter keeps the caller's list reference, so items added to that list appear after
		// notifyDataSetChanged.
		return comments.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		final CommentReplyInfo.Objs comment;

		comment = this.comments.get(i);

		CommentItemViewHolder itemHolder;
		// Only a freshly inflated row gets a new holder stored in its tag. A recycled row takes
		// its holder back from the tag, so each view below is set in both branches to wipe the
		// previous row's values.
		if (view == null){
			view = View.inflate(activity, R.layout.home2_listview_item, null);
			itemHolder = new CommentItemViewHolder(view);
			view.setTag(itemHolder);
		}else{
			itemHolder = (CommentItemViewHolder) view.getTag();
		}

		final CommentItemViewHolder holder = itemHolder;
		// With no sender, the avatar, name and click action are cleared.
		if (comment.sendUser != null) {
			ImageLoader.displayAvatarImage(holder.avatar, comment.sendUser.userImg);
			holder.avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(activity, MyMainPageActivity.class);
					intent.putExtra("uid", comment.sendUser.uid + "");
					activity.startActivity(intent);
				}
			});
			holder.userName.setText(comment.sendUser.userName);
		} else {
			ImageLoader.displayAvatarImage(holder.avatar, null);
			holder.avatar.setOnClickListener(null);
			holder.userName.setText("");
		}
		holder.timeText.setText(comment.time);
		// A count of zero or less hides the number with INVISIBLE, which keeps its space in the
		// row.
		if (comment != null && comment.zanNum > 0) {
			holder.agreeCount.setVisibility(View.VISIBLE);
			holder.agreeCount.setText(comment.zanNum+"");
		}else{
			holder.agreeCount.setVisibility(View.INVISIBLE);
		}

		// Only zanStatus 1 shows the liked icon; any other value shows the unliked one.
		if (comment.zanStatus == 1){
			holder.agreeIcon.setImageResource(R.drawable.agree);
		}else{
			holder.agreeIcon.setImageResource(R.drawable.disagree);
		}
		// A new listener is created on each bind, so its clicked flag starts false for every bind.
		holder.agreeIcon.setOnClickListener(new View.OnClickListener() {
			boolean clicked = false;
			/** 赞 */
			@Override
			public void onClick(View view) {
				if (LoginHelper.isLoggedIn()) {
					if (comment.zanStatus == 0) {
						// clicked stops a second tap on this bound listener from sending another
						// request.
						if (clicked) return;
						else clicked = true;
						// The displayed count is raised before the server answers, e.g. zanNum 4
						// shows 5; the bean itself changes only in onSuccess.
						holder.agreeCount.setText(""+(comment.zanNum+1));
						holder.agreeIcon.setImageResource(R.drawable.agree);
						// The query carries the logged-in uid, type 2 and the comment's cid.
						String urlStr = "http://api.service.example/mavin/zanclick.htm";
						urlStr += ("?uid="+LoginHelper.getUid());
						urlStr += "&type="+2;
						urlStr += "&id="+comment.cid;
						
						NetworkRequest.post(activity, urlStr, new NetworkRequest.Callback() {
							@Override
							public void onSuccess(String s) {
								holder.agreeCount.setVisibility(View.VISIBLE);
								ToastUtils.showShortToastBottom(activity, "点赞成功");
								// Once zanStatus becomes 1, later taps fail the zanStatus == 0
								// check and do nothing.
								comment.zanStatus = 1;
								comment.zanNum = comment.zanNum+1;
							}

							@Override
							public void onFailure(Exception e, String s) {
								// On failure only a toast with the returned message is shown.
								ToastUtils.showShortToast(activity, s);
							}
						});

					}
				}else{
					// Users who are not logged in go to the login screen with this tag string
					// instead of liking.
					LoginHelper.launchLogin(activity, "AllCommentActivity");
				}
			}
		});

		// Null or empty content hides the text with GONE, so the row collapses.
		if (!TextUtils.isEmpty(comment.content)) {
			holder.commentText.setVisibility(View.VISIBLE);
			holder.commentText.setText(comment.content);
		}else{
			holder.commentText.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * The animation style is applied again before each show, and id is passed straight to show.
	 */
	public void showPopup(View anchor, int id) {

		this.popupMenu.setAnimationStyle(R.style.cricleBottomAnimation);
		this.popupMenu.show(anchor, id);
	}

	public  class CommentItemViewHolder {
		public TextView userName;
		public TextView countText;
		public TextView timeText;
		public TextView agreeCount;
		public ImageView agreeIcon;
		public TextView commentText;
		public ImageView avatar;

		public CommentItemViewHolder(View view) {
			avatar = (ImageView)view.findViewById(R.id.home2_item_portrait);
			userName = (TextView)view.findViewById(R.id.home2_user_name);
			timeText = (TextView)view.findViewById(R.id.home2_send_time);
			agreeCount = (TextView)view.findViewById(R.id.home2_item_agree_num);
			agreeIcon = (ImageView)view.findViewById(R.id.home2_item_agree);
			commentText = (TextView)view.findViewById(R.id.home2_item_comment_text);
		}
	}
}
