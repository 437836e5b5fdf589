/*
 * Shows toasts through one shared static Toast. The first call creates it with that caller's
 * context and duration, and later calls only change its gravity and text before showing it again,
 * so a new message replaces the one on screen instead of queuing. showToastWithIcon adds an
 * ImageView with id toast_image to the toast's view; the other show methods remove that view first
 * so a plain message carries no leftover icon.
 */
package com.app.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanranor.dkzj.R;

public class ToastUtils{

    private static Toast toast = null;
    private static final int DURATION_SHORT = Toast.LENGTH_SHORT;


    public static void showLongToast(Context ctx, String msg){
        if (!TextUtils.isEmpty(msg)) {
            if (toast == null) {
                // Duration is fixed when the toast is created; if a short toast already exists,
                // this message is shown with the short duration.
                toast = Toast.makeText(ctx, msg, Toast.LENGTH_LONG);
            }

            LinearLayout mToastView = (LinearLayout) toast.getView();
            View imageCodeProject = mToastView.findViewById(R.id.toast_image);
            if (imageCodeProject != null) {
                mToastView.removeView(imageCodeProject);
            }
            // 64dp above the bottom edge, e.g. 192 px at density 3.
            int y = DensityUtils.dp2px(ctx, 64.0f);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, y);
            toast.setText(msg);
            toast.show();

        }
    }
    
    public static void showShortToast(Context ctx, String msg){
    	if(!TextUtils.isEmpty(msg)){
			if (toast == null) {
				toast = Toast.makeText(ctx, msg, DURATION_SHORT);
			}
			LinearLayout mToastView = (LinearLayout) toast.getView();
			View imageCodeProject = mToastView.findViewById(R.id.toast_image);
			if (imageCodeProject != null) {
				mToastView.removeView(imageCodeProject);
			}
			int y = DensityUtils.dp2px(ctx, 64.0f);
			toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, y);
			toast.setText(msg);
			toast.show();
		}
    }

    /**
     * Same steps and position as showShortToast.
     */
    public static void showShortToastBottom(Context ctx, String msg){
        if (!TextUtils.isEmpty(msg)) {
            if (toast == null) {
                toast = Toast.makeText(ctx, msg, DURATION_SHORT);
            }
            LinearLayout mToastView = (LinearLayout) toast.getView();
            View imageCodeProject = mToastView.findViewById(R.id.toast_image);
            if (imageCodeProject != null) {
                mToastView.removeView(imageCodeProject);
            }
            int y = DensityUtils.dp2px(ctx, 64.0f);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, y);
            toast.setText(msg);
            toast.show();
        }
    }

    public static void cancel(){
        // Keeps the reference after cancelling, so the next show call reuses the same toast.
        if (toast != null) {
            LogUtils.logError("msg","退出了toast");
            toast.cancel();
        }
    }

    public static void showCenterToast(Context ctx, String msg){
       if (!TextUtils.isEmpty(msg)){
           if (toast==null){
               toast=Toast.makeText(ctx,msg,DURATION_SHORT);
           }
            LinearLayout mToastView = (LinearLayout) toast.getView();
            View imageCodeProject = mToastView.findViewById(R.id.toast_image);
            if (imageCodeProject != null) {
                mToastView.removeView(imageCodeProject);
            }
            toast.setGravity(Gravity.CENTER,0,0);
            toast.setText(msg);
            toast.show();
           }
   }

    public static void showToastWithIcon(Context ctx, String msg,int iconResource){
        // Always creates a new toast that replaces the shared one and doesn't check msg for
        // emptiness; later plain calls reuse this toast and strip its icon.
        toast=Toast.makeText(ctx,msg,DURATION_SHORT);
        toast.setGravity(Gravity.CENTER,0,0);
        LinearLayout mToastView = (LinearLayout) toast.getView();
        ImageView imageCodeProject = mToastView.findViewById(R.id.toast_image);
        if (imageCodeProject == null) {
            ImageView imageView = new ImageView(ctx);
            imageView.setId(R.id.toast_image);
            imageView.setImageResource(iconResource);
            // Index 0 puts the icon before the message text inside the LinearLayout.
            mToastView.addView(imageView, 0);
        } else {
            imageCodeProject.setImageResource(iconResource);
        }

        toast.setText(msg);
        toast.show();
    }
}
