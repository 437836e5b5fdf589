/*
 * Shows a full-screen loading dialog with a frame animation. It is built through create(), which
 * returns null for a null activity. show() starts the animation and displays the dialog,
 * showInvisible() displays it with the loading view hidden and cancelling disabled, and dismiss()
 * stops the animation before closing. Both show paths skip showing when the activity is destroyed
 * or finishing, and they log any exception. When the dialog is showing and dismissOnBack is set,
 * the back key closes it and finishes the activity.
 */
package com.app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.R;

public class LoadingDialog {

	/**
	 * Equal to View.VISIBLE (0) and passed to setVisibility in show().
	 */
	static final int VISIBLE = 0;
	static final int HIDDEN = 1;
	private Dialog dialog;

	private boolean cancelOnTouchOutside = false;
	View loadingView;
	AnimationDrawable loadingAnimation;
	private boolean dismissOnBack = true;
	private Activity activity;

	private LoadingDialog(final Activity activity) {
		this.activity = activity;
		loadingView = View.inflate(activity, R.layout.dialog_loading, null);// 找到定义的布局文件
		ImageView loadingImage = (ImageView) loadingView
				.findViewById(R.id.imageView);
		ViewGroup.LayoutParams layoutParams = loadingImage.getLayoutParams();
		// Forces the image to a 125 dp square, converted to pixels with the application context.
		int newSize = DensityUtils.dpToPx(App.getContext(), 125);
		layoutParams.width = layoutParams.height = newSize;
		loadingImage.setLayoutParams(layoutParams);
		loadingImage.setBackgroundResource(R.drawable.animation_loading);
		// Reads back the background set on the line above as the AnimationDrawable that show()
		// starts and dismiss() stops.
		loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
		dialog = new Dialog(activity, R.style.add_dialog);// 创建dialog
		// Not cancelable, so the back key does not cancel the dialog on its own; the key listener
		// below handles it.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
					onBackPressed(activity);
				}
				// Returning false leaves the key to the dialog's default handling, which cancels
				// only after setCancelable(true).
				return false;
			}
		});
		// -1 is MATCH_PARENT for both width and height.
		dialog.setContentView(loadingView, new LinearLayout.LayoutParams(-1, -1));// 设置布局

	}

	public static LoadingDialog create(Activity activity) {
		return (activity == null ? null : new LoadingDialog(activity));
	}

	public void show() {
		// Restores visibility, since showInvisible() may have hidden the view earlier.
		loadingView.setVisibility(VISIBLE);
		if (dialog != null && activity != null && !activity.isDestroyed()
				&& !activity.isFinishing()) {
			try {
				loadingAnimation.start();
				dialog.show();
			} catch (Exception e) {
				LogUtil.logError("loading异常", e.getMessage());
			}
		}
	}

	public void showInvisible() {
		loadingView.setVisibility(View.INVISIBLE);
		if (dialog != null && activity != null && !activity.isDestroyed()
				&& !activity.isFinishing()) {
			try {
				// Forces both cancel flags off on each call, overriding any earlier
				// setCancelable(true).
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			} catch (Exception e) {
				LogUtil.logError("loading异常", e.getMessage());
			}
		}

	}

	public boolean isShowing() {
		return (dialog != null && dialog.isShowing());
	}

	public void setDismissOnBack(boolean dismissOnBack) {
		this.dismissOnBack = dismissOnBack;
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			try {
				if (loadingAnimation.isRunning()) {
					loadingAnimation.stop();
				}
				dialog.dismiss();
			} catch (Exception e) {
				LogUtil.logError("loading异常", e.getMessage());
			}

		}
	}

	public void setCancelable(boolean flag) {
		if (dialog != null) {
			this.dialog.setCancelable(flag);
		}
	}

	public void setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
		this.cancelOnTouchOutside = cancelOnTouchOutside;
	}

	/**
	 * Dismissing and finishing go together, so the back key leaves the screen instead of only
	 * hiding the loader. With dismissOnBack false, nothing happens.
	 */
	private void onBackPressed(Activity activity) {
		if (dialog != null && dialog.isShowing()) {
			LogUtil.logError("msg", "手动取消了");
			if (activity != null && dismissOnBack) {
				dialog.dismiss();
				LogUtil.logError("msg", "关闭了");
				activity.finish();
			}
		}
	}
}
