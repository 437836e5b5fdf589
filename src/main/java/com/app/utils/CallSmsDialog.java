/*
 * Builds a bottom menu dialog that shows a phone number and offers call, chat or cancel. The
 * constructor inflates the layout, fills in the number and wires cancel to dismiss. showChoice
 * then wires the call and chat buttons to the given listener and shows the dialog.
 */
package com.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanranor.dkzj.R;

/**
 * Bottom menu to call a phone number or to chat instead.
 */
public class CallSmsDialog {

    /**
     * The choice passed to the listener: 1 call, 2 chat.
     */
    public static final int TYPE_CALL = 1;
    public static final int TYPE_CHAT = 2;

    private Dialog dialog;
    private View contentView;

    public CallSmsDialog(Context context, String phone) {
        dialog = new Dialog(context, R.style.dialog);
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_call_sms, null);
        ((TextView) contentView.findViewById(R.id.call_sms_phone)).setText(phone);
        contentView.findViewById(R.id.call_sms_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows the menu; the listener gets the chosen type and the menu closes.
     */
    public void showChoice(final CallSmsListener listener) {
        // Each choice dismisses the menu before reporting, so the listener runs with the menu
        // already closed. Calling showChoice again replaces both listeners, since a view holds
        // only one click listener.
        contentView.findViewById(R.id.call_sms_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onCallTypeSelected(TYPE_CALL);
            }
        });
        contentView.findViewById(R.id.call_sms_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onCallTypeSelected(TYPE_CHAT);
            }
        });
        // Outside taps close the menu. The window settings come after show() and apply to the
        // window of the shown dialog.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.getWindow().setContentView(contentView);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Full screen width with wrapped height makes the menu span the bottom edge.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
    }

    /**
     * Gets TYPE_CALL or TYPE_CHAT after the menu has been dismissed.
     */
    public interface CallSmsListener {
        void onCallTypeSelected(int type);
    }
}
