/*
 * Wraps a Dialog around a confirmation layout with a subject message, an optional title, and OK
 * and cancel buttons. The buttons are public fields, so callers attach their own listeners. The
 * constructors chain: the two-argument one inflates the layout and sets the subject, the size
 * variant also sets the subject's text size, and the title variant also fills in and reveals the
 * title view. show() installs the layout on the window only after the dialog is shown.
 */
package com.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanranor.dkzj.R;

public class ConfirmDialog {

	private Context context;
	private Dialog dialog;
	public RelativeLayout contentView;

	public TextView okButton;
	private View containerView;

	public TextView cancelButton;
	public TextView subjectText;
	public TextView titleText;

	public ConfirmDialog(Context context, String subject) {
		this.context = context;
		dialog = new Dialog(context, R.style.dialog);
		contentView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_dialog, null);
		this.containerView = contentView.findViewById(R.id.input_comment_dialog_container);
		subjectText = (TextView) contentView.findViewById(R.id.subject);
		titleText = (TextView) contentView.findViewById(R.id.dialog_title);
		cancelButton = (TextView) contentView.findViewById(R.id.dialog_cancel);
		okButton = (TextView) contentView.findViewById(R.id.dialog_ok);
		subjectText.setText(subject);
	}

	public void setCancelable(boolean cancelable){
		this.dialog.setCancelable(cancelable);
	}

	public ConfirmDialog(Context context, String subject, int size) {
		this(context, subject);
		// TextView.setTextSize(float) reads size as scaled pixels (sp).
		subjectText.setTextSize(size);
	}
	public ConfirmDialog(Context context, String title, String subject, int size) {
		this(context, subject,size);
		titleText.setText(title);
		titleText.setVisibility(View.VISIBLE);
	}

	public void setGravityLeft() {
		if (subjectText != null)
			subjectText.setGravity(Gravity.LEFT);
		
		
	}

	public void show() {
		// Reset on every show, so setCancelOnTouchOutside(true) only takes effect when it is
		// called after show().
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.getWindow().setDimAmount(0.3f);
		dialog.getWindow().setContentView(contentView);
		dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public void setCancelOnTouchOutside(boolean touchable) {
		dialog.setCanceledOnTouchOutside(touchable);

	}

	public boolean isShowing() {
		return dialog.isShowing();
	}
}
