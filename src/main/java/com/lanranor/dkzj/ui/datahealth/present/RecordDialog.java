/*
 * Shows a short message at the top of the screen without dimming what is behind it, then hides it
 * after one second. initDialog builds the dialog once, clearing the dim flag and setting
 * top-center gravity. showRecord installs the view, sets the text, and posts a delayed dismiss on
 * the Handler passed in by the caller. The dismiss runs on that Handler's thread.
 */
package com.lanranor.dkzj.ui.datahealth.present;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanranor.dkzj.R;

public class RecordDialog {
    private Activity activity;
    private View contentView;
    private Handler handler;
    private Dialog dialog;
    private TextView nameText;

    public RecordDialog(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        initDialog();
    }

    private void initDialog() {
        contentView = View.inflate(activity, R.layout.record_dailog, null);
        nameText = (TextView) contentView.findViewById(R.id.id_tv_record_name);
        dialog = new Dialog(activity, R.style.dialog);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Clearing FLAG_DIM_BEHIND leaves the screen under the message undarkened.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // Places the dialog at the top, horizontally centered, instead of in the middle of the
            // screen.
            window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            window.setAttributes(lp);
        }
    }

    public void showRecord(String message) {
        // Nothing is shown or scheduled if the activity is destroyed or finishing.
        if (dialog == null || activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        // Outside taps are ignored, so only the timer closes it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getWindow().setContentView(contentView);
        dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        // The text is set after the view is installed. Each call schedules its own dismiss,
        // counted from that call.
        nameText.setText(message);
        //1秒后自动消失
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 1000 ms after showRecord posts it.
                dialog.dismiss();
            }
        }, 1000);
    }
}
