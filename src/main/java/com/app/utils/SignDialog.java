/*
 * Builds the dialog shown after signing. It exposes the message text, support links, expert list,
 * home and progress entries and cancel area as public fields, which callers fill in and wire up.
 * The content is set in the constructor, so the fields can be used before show.
 */
package com.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanranor.dkzj.R;

/**
 * Shown after signing: the signing message, the experts who take over, and the ways on;
 * callers attach their own listeners through the public fields.
 */
public class SignDialog {

    public Dialog dialog;
    private View contentView;

    public View cancelLayout;
    public TextView signText;
    public View supportText;
    public View supportTextSecond;
    public RecyclerView expertList;
    public View homeText;
    public View progressText;

    public SignDialog(Context context) {
        dialog = new Dialog(context, R.style.dialog);
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_sign, null);
        cancelLayout = contentView.findViewById(R.id.sign_cancel);
        signText = (TextView) contentView.findViewById(R.id.sign_text);
        supportText = contentView.findViewById(R.id.sign_support);
        supportTextSecond = contentView.findViewById(R.id.sign_support_second);
        expertList = (RecyclerView) contentView.findViewById(R.id.sign_expert_list);
        homeText = contentView.findViewById(R.id.sign_home);
        progressText = contentView.findViewById(R.id.sign_progress);
        // Content goes on the dialog here, before show, unlike the bottom menus, which set it on
        // the window after showing.
        dialog.setContentView(contentView);
    }

    public void show() {
        // Outside taps do not close this dialog, so closing is left to the listeners callers set
        // and to dismiss.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
