/*
 * Shows a question with two answer choices in a modal dialog built from an inflated layout. The
 * constructor fills in the three texts and makes the close icon dismiss the dialog. Callers attach
 * their own click handlers to the public leftLayout and rightLayout, then call show.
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

public class AnswerDialog {

    private Dialog dialog;

    private Context context;
    /**
     * Root of the inflated layout. show installs it as the window content, so the views looked up
     * in it are the ones the user sees.
     */
    public LinearLayout layout;

    public TextView questionText;

    public ImageView closeButton;

    TextView leftText;
    TextView rightText;

    public LinearLayout leftLayout;
    public LinearLayout rightLayout;

    public AnswerDialog(Context mContext,String question,String lText,String rText) {

        this.context = mContext;

        // The dialog is only created here. Nothing is displayed until show is called.
        dialog = new AlertDialog.Builder(context).create();

        // Inflated without a parent. It gets its window placement only when show sets it as the
        // dialog's content view.
        layout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.layout_dialog_answer, null);

        questionText = (TextView) layout.findViewById(R.id.tv_question);

        closeButton = (ImageView) layout.findViewById(R.id.xx);

        leftText = (TextView) layout.findViewById(R.id.tv_ask_l);
        rightText = (TextView)layout.findViewById(R.id.tv_ask_r);

        leftLayout = (LinearLayout)layout.findViewById(R.id.ll_ask_l);
        rightLayout  = (LinearLayout)layout.findViewById(R.id.ll_ask_r);

        questionText.setText(question);
        leftText.setText(lText);
        rightText.setText(rText);

        // Closing always goes through dismiss, so a subclass or caller that changes dismiss also
        // changes what the close icon does.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    public void show(){

        // This resets touch-outside cancelling to false on every show. A
        // setCanceledOnTouchOutside(true) call takes effect only if it is made after show.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // AlertDialog builds its own content when it is first shown. Setting the custom layout
        // afterwards replaces that content; set before show, it would be overwritten.
        dialog.getWindow().setContentView(layout);

    }

    public void dismiss(){
        dialog.dismiss();
    }

    public void setCanceledOnTouchOutside(boolean b){
        dialog.setCanceledOnTouchOutside(b);
    }

}
