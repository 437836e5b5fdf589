package com.lanranor.dkzj.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView drawn in a condensed bold font, used for large numbers such as the step count.
 */
public class FontTextView extends TextView {

    public FontTextView(Context context) {
        this(context, null);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set after super, so a typeface given in XML is replaced in every constructor path.
        setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));
    }
}
