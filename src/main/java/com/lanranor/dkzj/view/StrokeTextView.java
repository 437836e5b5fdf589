/*
 * Draws outlined text by keeping a second TextView, attached to no parent, that mirrors this
 * view's text, layout parameters, size and bounds. The copy draws its glyphs as 15-pixel strokes
 * in the ask_stroke colour. onDraw draws it first and the normal text on top, so the fill sits
 * inside the outline. Text is copied over in onMeasure, so the outline follows setText on the next
 * measure pass.
 */
package com.lanranor.dkzj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanranor.dkzj.R;

public class StrokeTextView extends TextView {
    /**
     * 带描边的TextView
     */
    private TextView strokeOverlay = null;      // 重叠的另一个TextView

    public StrokeTextView(Context context) {
        super(context);
        strokeOverlay = new TextView(context);
        applyStrokeStyle();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeOverlay = new TextView(context, attrs);
        applyStrokeStyle();
    }

    public StrokeTextView(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        strokeOverlay = new TextView(context, attrs, defStyle);
        applyStrokeStyle();
    }

    /**
     * Gravity is copied only when this runs, so after a later setGravity on this view this must be
     * called again to keep both aligned.
     */
    public void applyStrokeStyle() {
        final TextPaint p = strokeOverlay.getPaint();
        p.setStrokeWidth(15);               // 描边宽度
        p.setStyle(Paint.Style.STROKE);     // 设置为描边模式
        strokeOverlay.setTextColor(this.getResources().getColor(R.color.ask_stroke));
        strokeOverlay.setGravity(this.getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams ps) {
        super.setLayoutParams(ps);
        strokeOverlay.setLayoutParams(ps);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence cs = strokeOverlay.getText();
        // A null or differing overlay text triggers the copy; equal text skips it, avoiding a
        // redraw on every measure.
        if (cs == null || !cs.equals(this.getText())) {
            strokeOverlay.setText(this.getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Same specs as this view, so the outline measures to the same size as the filled text.
        strokeOverlay.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        strokeOverlay.layout(l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters: the stroke drawn first stays behind, and the fill then covers its inner
        // half.
        strokeOverlay.draw(canvas);
        super.onDraw(canvas);
    }
}
