/*
 * TextView that paints a solid bar of underlineColor, underlineThickness pixels tall, along its
 * bottom edge after the text. Later setPadding calls add the thickness to the bottom padding,
 * keeping the text above the bar. Colour comes from styleable index 0 and defaults to the default
 * text colour. Thickness comes from index 1 and defaults to 2dp.
 */
package com.lanranor.dkzj.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.lanranor.dkzj.Attrs;

public class UnderlineTextView extends TextView {
    private final Paint underlinePaint = new Paint();
    private int underlineColor;
    private int underlineThickness = 0;

    public UnderlineTextView(final Context context) {
        this(context, null);
    }

    public UnderlineTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
        final TypedArray ta = context.obtainStyledAttributes(attrs,
                Attrs.Styleable.UnderlineTextView);
        underlineColor = ta.getColor(
                0,
                getTextColors().getDefaultColor());
        // Truncated to whole pixels: for example, 2dp at density 1.5 gives 3, and at density 2.0
        // gives 4.
        underlineThickness = (int) ta.getDimension(
                1,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
    }

    public UnderlineTextView(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setPadding(final int left, final int top, final int right,
            final int bottom) {
        // Only calls made after the constructor assigns the thickness include it. For example,
        // bottom 8 with thickness 4 becomes 12.
        super.setPadding(left, top, right, bottom + underlineThickness);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        underlinePaint.setColor(underlineColor);
        canvas.drawRect(0, getHeight() - underlineThickness, getWidth(),
                getHeight(), underlinePaint);
    }

}
