/*
 * Shows a dialog whose views are public fields, so the caller fills in the image, progress view,
 * progress text and result text, and wires the solution button. The constructor inflates the
 * layout and hooks up only the close icon, which goes through dismiss(). show() dims behind at
 * 0.34 and installs the view and animation, but returns early when the activity is destroyed or
 * finishing.
 */
package com.lanranor.dkzj.ui.datahealth.present;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanranor.dkzj.R;

public class MatchDialog {
    public Dialog dialog;
    public ImageView personImage;
    public LinearLayout totalLayout;
    public View progressView;
    public TextView progressText;
    public TextView resultText;
    public Button solutionButton;
    private Activity activity;
    private View contentView;
    public ImageView closeButton;

    public MatchDialog(Activity activity) {
        this.activity = activity;
        initViews();
    }

    private void initViews() {
        dialog = new Dialog(activity, R.style.dialog);
        contentView = View.inflate(activity, R.layout.answer_dialog3, null);
        personImage = (ImageView) contentView.findViewById(R.id.id_pipei_person);
        totalLayout = (LinearLayout) contentView.findViewById(R.id.id_fl_total);
        progressView = contentView.findViewById(R.id.id_view_progress);
        progressText = (TextView) contentView.findViewById(R.id.id_tv_progress);
        resultText = (TextView) contentView.findViewById(R.id.id_tv_result);
        solutionButton = (Button) contentView.findViewById(R.id.id_btn_fangan);
        closeButton = (ImageView) contentView.findViewById(R.id.im_cancel);
        // Unlike the other dialogs here, the close listener is attached once at construction
        // rather than in show().
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show() {
        // No show once the activity is gone or closing.
        if (dialog == null || activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setDimAmount(0.34f);
        // The content view is set after show(), when the window exists.
        window.setContentView(contentView);
        window.setWindowAnimations(R.style.dialogWindowAnim);
    }

    public void dismiss() {
        // The isShowing check makes repeated close taps or extra dismiss() calls do nothing once
        // the dialog is hidden.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

}
