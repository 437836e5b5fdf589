package com.lanranor.dkzj.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Small popup of text items in a row (such as "like" and "comment") shown beside the view that
 * was tapped; tapping an item or outside closes it.
 */
public class BottomPopupWindow extends PopupWindow {

    private final Activity activity;
    private final LinearLayout itemLayout;

    public BottomPopupWindow(Activity activity, int width, int height) {
        super(width, height);
        this.activity = activity;
        itemLayout = new LinearLayout(activity);
        itemLayout.setOrientation(LinearLayout.HORIZONTAL);
        itemLayout.setGravity(Gravity.CENTER_VERTICAL);
        itemLayout.setBackgroundColor(Color.parseColor("#4c5154"));
        setContentView(itemLayout);
        // Focusable and outside-touchable with a background drawable set, so a tap outside closes
        // the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Adds one text item at the end of the row.
     */
    public void addItem(TextHolder holder) {
        TextView textView = new TextView(activity);
        textView.setText(holder.value);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        // Tapping an item only closes the popup.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A width of 0 with weight 1 gives every item an equal share of the row.
        itemLayout.addView(textView, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * Shows the row to the left of the anchor, centred on it vertically; position is the list row
     * the anchor belongs to.
     */
    public void show(View anchor, int position) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The popup's right edge meets the anchor's left edge. For example, an anchor at x 600
        // with a popup width of 300 puts the popup at x 300.
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - getWidth(),
                location[1] + (anchor.getHeight() - getHeight()) / 2);
    }
}
