/*
 * Shows a dialog with a text area, a confirm button and a close icon. The constructor inflates the
 * layout and exposes contentText, so the caller supplies the message. show() dims the screen
 * behind at 0.34, installs the view and animation, and registers this object for both buttons.
 * Confirm calls the callback's onConfirm and then dismisses; the close icon only dismisses.
 */
package com.lanranor.dkzj.ui.datahealth.present;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import home.ExamListener;

public class ExamDialog implements View.OnClickListener {
    /**
     * Public because nothing in this class sets its text; the caller fills it in.
     */
    public TextView contentText;
    private Dialog dialog;
    private Activity activity;
    private ExamListener callback;
    private View view;
    private Button confirmButton;
    private ImageView closeButton;

    public ExamDialog(Activity activity, ExamListener callback) {
        this.activity = activity;
        this.callback = callback;
        initViews();
    }

    private void initViews() {
        dialog = new Dialog(activity, R.style.dialog);
        view = View.inflate(activity, R.layout.answer_dialog2, null);
        contentText = (TextView) view.findViewById(R.id.id_tv_exam_content);
        confirmButton = (Button) view.findViewById(R.id.id_btn_exam);
        closeButton = (ImageView) view.findViewById(R.id.im_cancel);
    }

    public void show() {
        // Same guard as the other dialogs: no show on a destroyed or finishing activity.
        if (dialog == null || activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        // Dim amount runs from 0 (no dimming) to 1 (fully dark). At 0.34 the screen behind stays
        // mostly visible.
        window.setDimAmount(0.34f);
        window.setContentView(view);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        // 确定按钮
        confirmButton.setOnClickListener(this);
        // 取消按钮
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_cancel:
                dialog.dismiss();
                break;
            case R.id.id_btn_exam:
                // A null callback, for example after release(), still lets the confirm tap close
                // the dialog.
                if (callback != null) callback.onConfirm();
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Clears only the listener. Buttons still dismiss the dialog afterwards.
     */
    public void release() {
        if (callback != null) {
            callback = null;
        }
    }
}
