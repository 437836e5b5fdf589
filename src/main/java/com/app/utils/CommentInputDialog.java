/*
 * Builds and shows a full-screen translucent comment input dialog, then reports what the user does
 * through CommentInputCallback. The hint and any prefilled content go into the edit box, and the
 * release button forwards to onReleaseClick. A tap on the container or a hidden soft keyboard
 * first calls onCloseKeyboard, then dismisses the dialog. About 300 ms after showing, the
 * on-screen position of the comment container is measured and passed to onLocationReady. The
 * callback may be null, since each path checks it, and the returned Dialog is already showing.
 */
package com.app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.listener.DebouncedClickListener;

public class CommentInputDialog {


    public static Dialog showCommentDialog(final Activity activity, CharSequence hint, String content, final CommentInputCallback callback) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);

        dialog.setContentView(R.layout.activity_release_comment_dialog);
        final EditText commentEditText = (EditText) dialog.findViewById(R.id.comment_add_content);
        final TextView releaseButton = (TextView) dialog.findViewById(R.id.release_comment_btn);

        // Hiding the keyboard counts as closing the input: the callback gets the edit box before
        // the dialog is dismissed, so it can still read the text.
        new KeyboardVisibilityListener(dialog.findViewById(R.id.input_comment_dialog_container)).addListener(new KeyboardVisibilityListener.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                LogUtil.logError("msg","软键盘打开");
            }

            @Override
            public void onKeyboardHidden() {
                LogUtil.logError("mdg","软键盘关闭");
                if (callback!=null){
                    callback.onCloseKeyboard(commentEditText);
                }
                dialog.dismiss();
            }
        });

        commentEditText.setHint(hint);
        if (!TextUtils.isEmpty(content)) {
            commentEditText.setText(content);
            // Puts the cursor after the prefilled text; for example, content "abc" leaves it at
            // index 3.
            commentEditText.setSelection(content.length());
        }
        // The release handler never dismisses the dialog itself, so onReleaseClick receives the
        // dialog and decides when to close it.
        releaseButton.setOnClickListener(new DebouncedClickListener(1000) {
            @Override
            public void onDebouncedClick(View v) {
                if (callback!=null){
                    callback.onReleaseClick(dialog,commentEditText,releaseButton);
                }
            }
        });


        dialog.findViewById(R.id.input_comment_dialog_container).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callback!=null){
                    callback.onCloseKeyboard(commentEditText);
                }
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
            dialog.show();
        //获取评论编辑框位置
        final Handler handler = new Handler();

        // The 300 ms delay lets the shown dialog lay out before the container is measured.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback!=null){
                    // getLocationOnScreen fills index 0 with x and index 1 with y, in screen
                    // pixels.
                    final int[] locationOnScreen = new int[2];
                    dialog.findViewById(R.id.comment_add_contaner).getLocationOnScreen(locationOnScreen);
                    callback.onLocationReady(locationOnScreen);
                }
            }
        },300);
        return dialog;
    }

    public interface CommentInputCallback{
         void onReleaseClick(Dialog dialog, EditText et, TextView releaseCommentButton);
         void onCloseKeyboard(EditText et);
         void onLocationReady(int[] locationOnScreen);
    }

}
