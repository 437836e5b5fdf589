/*
 * Builds a dialog that is filled once, at construction, with a person's avatar, name and
 * introduction. The close button and outside taps dismiss it.
 */
package com.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.R;

/**
 * Shows a person's avatar, name and introduction.
 */
public class PersonInfoDialog {

    private Dialog dialog;
    private View contentView;

    public PersonInfoDialog(Context context, String imageUrl, String name, String intro) {
        dialog = new Dialog(context, R.style.dialog);
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_person_info, null);
        // The URL is handed unchanged to the shared avatar loader.
        ImageLoader.displayAvatarImage((ImageView) contentView.findViewById(R.id.person_avatar), imageUrl);
        ((TextView) contentView.findViewById(R.id.person_name)).setText(name);
        ((TextView) contentView.findViewById(R.id.person_intro)).setText(intro);
        contentView.findViewById(R.id.person_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show() {
        dialog.setCanceledOnTouchOutside(true);
        // No gravity or layout size is set here, unlike the bottom menus, so the window keeps what
        // the dialog style gives it.
        dialog.show();
        dialog.getWindow().setContentView(contentView);
        dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
