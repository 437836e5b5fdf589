/*
 * Shows a reward dialog whose title and amount line are built from the given gold string. It
 * exposes the scratchCard view, shareButton and ttIcon as public fields for callers to wire up.
 * The close icon dismisses the dialog. show turns off touch-outside cancelling and puts the
 * inflated layout in the window once the dialog is shown.
 */
package com.app.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.view.GuaGuaKa;
import com.lanranor.dkzj.view.StrokeTextView;

public class RewardDialog {

    private Dialog dialog;

    private Context context;

    public LinearLayout layout;

    public StrokeTextView title;

    public TextView goldText;

    public GuaGuaKa scratchCard;

    public ImageView closeButton;

    public Button shareButton;

    public ImageView ttIcon;

    public RewardDialog(Context mContext, String gold) {

        this.context = mContext;

        dialog = new AlertDialog.Builder(context).create();

        layout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.layout_dialog_answer2, null);

        title = (StrokeTextView)layout.findViewById(R.id.title);
        // The amount is inserted exactly as given. For "50", the title reads 获得50营养币! and goldText
        // shows 50.
        title.setText("获得" + gold + "营养币!");

        goldText = (TextView) layout.findViewById(R.id.tv_gold);
        goldText.setText(gold);

        scratchCard = (GuaGuaKa)layout.findViewById(R.id.ggl);

        closeButton = (ImageView) layout.findViewById(R.id.xx);

        shareButton = (Button)layout.findViewById(R.id.btn_share);
        // Only the close icon gets a listener here. The share button and icon do nothing until the
        // caller sets handlers.
        ttIcon = (ImageView)layout.findViewById(R.id.im_tt);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    public void show(){

        // Any earlier setCanceledOnTouchOutside(true) is overridden here. Only a call made after
        // show changes it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // AlertDialog builds its own content when first shown, so the custom layout is set
        // afterwards to replace it.
        dialog.getWindow().setContentView(layout);

    }

    public void dismiss(){
        dialog.dismiss();
    }

    public void setCanceledOnTouchOutside(boolean b){
        dialog.setCanceledOnTouchOutside(b);
    }

}
