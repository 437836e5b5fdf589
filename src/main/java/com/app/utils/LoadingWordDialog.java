/*
 * Shows a loading dialog with a frame animation and a text line. The text can be set at
 * construction or changed later from any thread through showWord(). show() starts the animation
 * and displays the dialog, and dismiss() stops the animation and closes it; both log failures
 * instead of throwing. The dialog consumes every key. Back closes it only when dismissOnBack is
 * set, and never finishes the activity.
 */
package com.app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.R;

public class LoadingWordDialog {
    private boolean cancelOnTouchOutside = false;
    ImageView loadingImage;
    AnimationDrawable loadingAnimation;
    private boolean dismissOnBack = true;
    Activity activity;
    public TextView wordText;
    private Dialog dialog;

    public LoadingWordDialog(Activity activity) {
        this.activity = activity;
        // The view is inflated with the application context, while the Dialog itself is built with
        // the activity.
        View view = View.inflate(activity.getApplicationContext(),
                R.layout.loading_and_word, null);
        loadingImage = (ImageView) view.findViewById(R.id.home2_load_more);
        ViewGroup.LayoutParams layoutParams = loadingImage.getLayoutParams();
        // Sizes the animation image to a 125 dp square in pixels.
        int newSize = DensityUtils.dpToPx(App.getContext(), 125);
        layoutParams.width = layoutParams.height = newSize;
        loadingImage.setLayoutParams(layoutParams);
        loadingImage.setBackgroundResource(R.drawable.animation_loading);
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        wordText =(TextView) view.findViewById(R.id.tv_word);
        dialog = new Dialog(activity, R.style.add_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Names the outer instance's dialog explicitly, because the listener's
                    // parameter is also called dialog.
                    if (dismissOnBack && LoadingWordDialog.this.dialog.isShowing()){
                        LoadingWordDialog.this.dialog.dismiss();
                        LogUtil.logError("msg","手动取消了");
                    }
                }
                // Returning true consumes every key, not only back, so the dialog's default key
                // handling never runs.
                return true;
            }
        });
        dialog.setContentView(view, new LinearLayout.LayoutParams(-1, -1));

    }

    public LoadingWordDialog(Activity activity, String word) {
        this(activity);
        wordText.setText(word);
    }

    public void showWord(final String text) {
        if (activity != null) {
            // Posts the text change to the UI thread, so showWord may be called from a worker
            // thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    wordText.setText(text);
                }
            });
        }
    }

    public void show() {
        // Unlike LoadingDialog, this does not check whether the activity is finishing; an
        // exception from show() is logged.
        if (dialog != null) {
            try {
                loadingAnimation.start();
                dialog.show();
            }catch (Exception e){
                LogUtil.logError("loading异常",e.getMessage());
            }
        }
    }

    public void dismiss() {
        if (dialog != null) {
            try{
                // Stops the animation before closing the dialog, so it does not keep running
                // afterwards.
                if (loadingAnimation.isRunning()) {
                    loadingAnimation.stop();
                }
                dialog.dismiss();
            }catch (Exception e){
                LogUtil.logError("loading异常",e.getMessage());
            }
        }
    }


    public void setCancelable(boolean flag) {
        this.dialog.setCancelable(flag);
    }

    public void setDismissOnBack(boolean dismissOnBack) {
        this.dismissOnBack = dismissOnBack;
    }

    public void setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
    }
}
