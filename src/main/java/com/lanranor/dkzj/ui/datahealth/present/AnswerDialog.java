/*
 * Shows a confirmation dialog with an OK and a Cancel button. The constructor inflates the layout
 * and finds both buttons. show() installs the view and registers this object as the listener for
 * both buttons. OK calls the callback's onFinish and then dismisses; Cancel only dismisses.
 * release() drops the callback, so a later OK tap only closes the dialog.
 */
package com.lanranor.dkzj.ui.datahealth.present;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import app.home.HomeListener;

public class AnswerDialog implements View.OnClickListener {
    private Dialog dialog;
    private Activity activity;
    private HomeListener callback;
    private View contentView;
    private TextView cancelView, okView;

    public AnswerDialog(Activity activity, HomeListener callback) {
        this.activity = activity;
        this.callback = callback;
        initViews();
    }

    private void initViews() {
        dialog = new Dialog(activity, R.style.dialog);
        contentView = View.inflate(activity, R.layout.answer_dialog, null);
        cancelView = (TextView) contentView.findViewById(R.id.dialog_cancel);
        okView = (TextView) contentView.findViewById(R.id.dialog_ok);
    }

    public void show() {
        // Skips showing when the host activity is destroyed or finishing, since a dialog cannot be
        // attached to that activity's window.
        if (dialog == null || activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The content view is set after show(), once the dialog's window has been created.
        dialog.getWindow().setContentView(contentView);
        dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        // 确定按钮
        okView.setOnClickListener(this);
        // 取消按钮
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_cancel:
                dialog.dismiss();
                break;
            case R.id.dialog_ok:
                // The callback runs before the dismiss. After release() it is null and only the
                // dismiss happens.
                if (callback != null) callback.onFinish();
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Only clears the listener reference. The dialog and its views stay usable.
     */
    public void release() {
        if (callback != null) {
            callback = null;
        }
    }
}
