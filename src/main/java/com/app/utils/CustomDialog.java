/*
 * A Dialog whose nested Builder gathers an icon, texts, two optional buttons and an optional
 * custom view, then builds the dialog from the title_dialog layout. create() inflates a fresh
 * layout on each call, fills each part or hides it when its value is missing, wires the button
 * clicks to the stored listeners and keeps the new dialog in the builder. That stored dialog is
 * what the default negative listener dismisses, so create() must run before that button can be
 * clicked, and after several create() calls it dismisses the newest dialog.
 */
package com.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanranor.dkzj.R;

public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;

        /**
         * 0 means unset, in which case create() shows the default drawable.
         */
        private int iconRes;
        private String title;
        private String subtitle;
        private String message;
        private String positiveText;
        private String negativeText;
        private View contentView;
        /**
         * Both flags default to false: the divider line is hidden, and the dialog can't be
         * dismissed with back or an outside tap unless these are set.
         */
        private boolean showLine;
        private boolean cancelable;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;

        /**
         * 最近一次创建的对话框
         */
        private CustomDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIconRes(int resid) {
            this.iconRes = resid;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        /**
         * Sets a fixed Chinese label and a listener that dismisses the builder's last created
         * dialog; calling setNegativeButton afterwards replaces both.
         */
        public Builder setDefaultNegative() {
            this.negativeText = "取消";
            this.negativeListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Builder.this.dialog.dismiss();
                }
            };
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setShowLine(boolean showLine) {
            this.showLine = showLine;
            return this;
        }


        public CustomDialog create() {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.title_dialog, null);

            // Each call makes a new dialog with the UpdateDialog style, so one builder can create
            // more than one dialog.
            final CustomDialog customDialog = new CustomDialog(context, R.style.UpdateDialog);

            ImageView iconView = layout.findViewById(R.id.update_dialog_icon);
            if (iconRes != 0) {
                iconView.setImageResource(iconRes);
            } else {
                iconView.setImageResource(R.drawable.banbengengxin_3x);
            }

            TextView tvTitle = layout.findViewById(R.id.update_dialog_title);
            // Title, subtitle and message are tested with isEmpty, so null and "" both hide their
            // view.
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            } else {
                tvTitle.setVisibility(View.GONE);
            }

            TextView tvSubtitle = layout.findViewById(R.id.update_dialog_subtitle);
            if (!TextUtils.isEmpty(subtitle)) {
                tvSubtitle.setText(subtitle);
            } else {
                tvSubtitle.setVisibility(View.GONE);
            }

            TextView tvMessage = layout.findViewById(R.id.update_dialog_message);
            if (!TextUtils.isEmpty(message)) {
                LogUtils.logError("msg", message);
                tvMessage.setText(message);
            } else {
                tvMessage.setVisibility(View.GONE);
            }
            LinearLayout contentLayout = layout.findViewById(R.id.update_dialog_content);
            if (contentView != null) {
                // Clears whatever the layout holds in this slot before adding; contentView must
                // not already have a parent, or addView throws.
                contentLayout.removeAllViews();
                contentLayout.addView(contentView);
            } else {
                contentLayout.setVisibility(View.GONE);
            }
            if (!showLine) {
                View lineView = layout.findViewById(R.id.update_dialog_line);
                lineView.setVisibility(View.GONE);
            }
            TextView positiveTv = layout.findViewById(R.id.update_dialog_ok);
            // Buttons are tested only for null, so an empty string still shows an empty button;
            // without a listener the button shows but does nothing when tapped.
            if (positiveText!= null) {
                positiveTv.setText(positiveText);
                if (positiveListener != null) {
                    positiveTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click is passed on with BUTTON_POSITIVE and the dialog itself;
                            // nothing here dismisses it, so the listener must call dismiss if the
                            // dialog should close.
                            positiveListener.onClick(customDialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                positiveTv.setVisibility(View.GONE);
            }
            TextView negativeTv = layout.findViewById(R.id.update_dialog_cancel);
            if (negativeText != null) {
                negativeTv.setText(negativeText);
                if (negativeListener != null) {
                    negativeTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            negativeListener.onClick(customDialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                negativeTv.setVisibility(View.GONE);
            }
            customDialog.setContentView(layout);
            customDialog.setCancelable(cancelable);
            // Recorded after all wiring so the default negative listener sees the finished dialog.
            dialog = customDialog;
            return customDialog;
        }
    }
}
