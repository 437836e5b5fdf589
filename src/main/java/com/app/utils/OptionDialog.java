/*
 * Builds a bottom menu with modify, delete, view-data, setting and cancel buttons. The constructor
 * inflates the layout, exposes the first four buttons as public fields and wires cancel to
 * dismiss. Callers set their own click listeners on those fields. show opens the menu at the
 * bottom at full screen width.
 */
package com.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lanranor.dkzj.R;

/**
 * Bottom menu of what can be done with a friend; callers attach their own listeners through the
 * public button fields. Cancel only closes it.
 */
public class OptionDialog {

    private Dialog dialog;
    private View contentView;

    public View modifyButton;
    public View deleteButton;
    public View viewDataButton;
    public View settingButton;

    public OptionDialog(Context context) {
        dialog = new Dialog(context, R.style.dialog);
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_option, null);
        modifyButton = contentView.findViewById(R.id.option_modify);
        deleteButton = contentView.findViewById(R.id.option_delete);
        viewDataButton = contentView.findViewById(R.id.option_view_data);
        settingButton = contentView.findViewById(R.id.option_setting);
        contentView.findViewById(R.id.option_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show() {
        // Outside taps close the menu. The window settings come after show() and apply to the
        // window of the shown dialog.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.getWindow().setContentView(contentView);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Width matches the screen and height wraps the buttons.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
    }

    /**
     * Cancel is the only button wired to this here. Listeners that callers set on the other
     * buttons must call it themselves to close the menu.
     */
    public void dismiss() {
        dialog.dismiss();
    }
}
