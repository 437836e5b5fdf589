/*
 * Shows a single block of solution text in a modal dialog whose close icon dismisses it. show
 * turns off touch-outside cancelling and sets the inflated layout as the window content once the
 * dialog is shown.
 */
package com.app.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanranor.dkzj.R;

public class SolutionDialog {

    private Dialog dialog;

    private Context context;
    public LinearLayout layout;

    public TextView solutionText;

    public ImageView closeButton;

    public SolutionDialog(Context mContext,String solution) {

        this.context = mContext;

        dialog = new AlertDialog.Builder(context).create();

        layout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.layout_dialog_answer3, null);

        solutionText = (TextView) layout.findViewById(R.id.tv_solution);
        // The text is set once here. Later changes must go through the public solutionText field.
        solutionText.setText(solution);

        closeButton = (ImageView) layout.findViewById(R.id.xx);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    public void show(){

        // This resets touch-outside cancelling on every show, so setCanceledOnTouchOutside only
        // has an effect when called after show.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Must follow dialog.show(), because AlertDialog installs its own content on first show.
        dialog.getWindow().setContentView(layout);

    }

    public void dismiss(){
        dialog.dismiss();
    }

    public void setCanceledOnTouchOutside(boolean b){
        dialog.setCanceledOnTouchOutside(b);
    }

}
