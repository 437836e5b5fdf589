/*
 * Runs a full-screen text entry dialog with a title, an edit box, a clear button and OK and cancel
 * buttons. The constructor inflates the layout, sets the title and wires cancel to dismiss.
 * show(callback) displays the dialog and sets the OK and clear handlers, so OK reports to the
 * callback from the latest show(). OK passes the current text to onConfirm and then closes the
 * dialog.
 */
package com.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.listener.DebouncedClickListener;

public class ImageListAdapter {

    private Context context;
    private Dialog dialog;
    public RelativeLayout contentView;
    public EditText editText;
    public View clearButton;
    public TextView cancelButton;
    public TextView okButton;
    public TextView titleText;


    public ImageListAdapter(Context context, String subject) {
        this.context = context;
        dialog = new Dialog(context, R.style.dialog);
        // Clears the decor padding and stretches the window to the full screen so the layout can
        // fill the display.
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        contentView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_dialog_edit_text, null);
        editText = (EditText) contentView.findViewById(R.id.et_content);
        cancelButton = (TextView) contentView.findViewById(R.id.dialog_cancel);
        okButton = (TextView) contentView.findViewById(R.id.dialog_ok);
        titleText = (TextView) contentView.findViewById(R.id.tv_title);
        clearButton  = contentView.findViewById(R.id.im_quchu);
        titleText.setText(subject);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void show(final TextInputCallback callback) {
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
            // The layout is set on the window only after show(), and it is set again on each
            // show().
            dialog.getWindow().setContentView(contentView);
            dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        okButton.setOnClickListener(new DebouncedClickListener(500) {
            @Override
            public void onDebouncedClick(View v) {
                // No null check here, so show() needs a non-null callback. The text is read before
                // dismissing; an empty box yields "".
                callback.onConfirm(editText.getText().toString());
                dialog.dismiss();
            }
        });
        clearButton.setOnClickListener(new DebouncedClickListener(500) {
            @Override
            public void onDebouncedClick(View v) {
                // Only empties the box; the dialog stays open.
                editText.setText("");
            }
        });
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setCancelOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);

    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
    public interface  TextInputCallback{
        void onConfirm(String text);
    }
}
