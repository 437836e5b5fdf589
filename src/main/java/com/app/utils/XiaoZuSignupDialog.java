/*
 * Wraps a styled Dialog that shows one sign-up text with a cancel and a sign-up button. The
 * constructor builds the view and wires the buttons, and show() must then be called to display it.
 * Both buttons close the dialog, and the sign-up button also opens XiaoZuSignupListActivity with
 * the post id in the "pid" extra.
 */
package com.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui.xiaozu.XiaoZuSignupListActivity;

/**
 * Shows a group's sign-up post; "报名" opens the sign-up list of that post.
 */
public class XiaoZuSignupDialog {

    private Dialog dialog;
    private View contentView;

    public XiaoZuSignupDialog(final Context context, final String pid, String content) {
        dialog = new Dialog(context, R.style.dialog);
        // Inflated with no parent, so the layout_ attributes of the root are not resolved against
        // a parent.
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_xiaozu_signup, null);
        ((TextView) contentView.findViewById(R.id.signup_content)).setText(content);
        contentView.findViewById(R.id.signup_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView.findViewById(R.id.signup_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent intent = new Intent(context, XiaoZuSignupListActivity.class);
                intent.putExtra("pid", pid);
                context.startActivity(intent);
            }
        });
    }

    public void show() {
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The view goes onto the window only after show(), replacing the window's content; the
        // animation style is set on the same window.
        dialog.getWindow().setContentView(contentView);
        dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
