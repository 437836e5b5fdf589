/*
 * setDataList stores the values and calls updateDots, which turns them into pixel points in
 * drawDotList: x at a fixed 60 dp step, y scaled between the lowest and highest value. onMeasure
 * makes the view one step wide per value or label, and onSizeChanged reruns updateDots once the
 * real height is known. onDraw joins the dots, enlarges the selected one with its value above it
 * and writes the labels below. A tap maps its x back to the nearest step and calls selectDot,
 * which reports to the listener.
 */
package com.lanranor.dkzj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Line chart with one dot per value, the dots a fixed distance apart and the date of each under
 * it. The view is as wide as its dots, so it is meant to sit in a horizontal scroll view. Tapping
 * a dot or calling selectDot selects it and reports its date and value.
 */
public class LineView extends View {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final int distance;
    private ArrayList<String> bottomTextList = new ArrayList<>();
    private ArrayList<Float> dataList = new ArrayList<>();
    private final List<PointF> drawDotList = new ArrayList<>();
    /**
     * -1 means no dot is selected; setDataList resets it so an index from an old list is not
     * carried over.
     */
    private int selectedIndex = -1;
    private OnValueSelectedListener valueSelectedListener;

    public LineView(Context context) {
        this(context, null);
    }

    public LineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        distance = (int) (60 * density);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(Color.parseColor("#2fc27d"));
        dotPaint.setColor(Color.parseColor("#2fc27d"));
        textPaint.setColor(Color.parseColor("#888888"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Horizontal distance between two dots, in pixels.
     */
    public int getDistance() {
        return distance;
    }

    /**
     * The dots as drawn, one per value.
     */
    public List<PointF> getDrawDotList() {
        // Returns the list itself, which updateDots clears and refills.
        return drawDotList;
    }

    public void setBottomTextList(ArrayList<String> bottomTextList) {
        this.bottomTextList = bottomTextList;
        // The width depends on the label count, so layout is requested as well as a redraw.
        requestLayout();
        invalidate();
    }

    public void setDataList(ArrayList<Float> dataList) {
        this.dataList = dataList;
        selectedIndex = -1;
        updateDots();
        requestLayout();
        invalidate();
    }

    public void setDataListening(OnValueSelectedListener listener) {
        this.valueSelectedListener = listener;
    }

    /**
     * Selects the dot at the index and reports its date and value.
     */
    public void selectDot(int index) {
        if (index < 0 || index >= dataList.size()) {
            return;
        }
        selectedIndex = index;
        invalidate();
        if (valueSelectedListener != null) {
            // A missing label is reported as an empty string.
            String date = index < bottomTextList.size() ? bottomTextList.get(index) : "";
            valueSelectedListener.onValueSelected(date, dataList.get(index), index);
        }
    }

    private float chartTop() {
        return 24 * density;
    }

    private float chartBottom() {
        // Before layout the height is 0, so 200 dp is assumed; onSizeChanged later recomputes the
        // dots with the real height.
        float height = getHeight() > 0 ? getHeight() : 200 * density;
        return height - 30 * density;
    }

    /** Works out where each dot goes: the lowest value at the bottom, the highest at the top. */
    private void updateDots() {
        drawDotList.clear();
        if (dataList.isEmpty()) {
            return;
        }
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (Float value : dataList) {
            min = Math.min(min, value);
            max = Math.max(max, value);
        }
        float top = chartTop();
        float bottom = chartBottom();
        for (int i = 0; i < dataList.size(); i++) {
            // All-equal values sit midway. Otherwise, for example, 10, 20 and 30 give ratios 0,
            // 0.5 and 1, placing the lowest at chartBottom and the highest at chartTop.
            float ratio = max == min ? 0.5f : (dataList.get(i) - min) / (max - min);
            // With density 2 the step is 120 px, so dot 0 sits at x 60 and dot 2 at x 300.
            drawDotList.add(new PointF(distance / 2f + i * distance, bottom - ratio * (bottom - top)));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = Math.max(dataList.size(), bottomTextList.size());
        // The width spec is ignored: 7 values at 120 px make the view 840 px wide, and an empty
        // chart still keeps one step.
        int width = Math.max(1, count) * distance;
        setMeasuredDimension(width, resolveSize((int) (200 * density), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateDots();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Claiming ACTION_DOWN makes the view receive the rest of the gesture, including
            // ACTION_UP.
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && !drawDotList.isEmpty()) {
            // This inverts the dot position. With a 120 px step, a tap at x 250 gives round(1.58)
            // = 2, and taps past either end select the first or last dot.
            int index = Math.round((event.getX() - distance / 2f) / distance);
            selectDot(Math.max(0, Math.min(drawDotList.size() - 1, index)));
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        for (int i = 0; i < drawDotList.size(); i++) {
            PointF dot = drawDotList.get(i);
            if (i == 0) {
                path.moveTo(dot.x, dot.y);
            } else {
                path.lineTo(dot.x, dot.y);
            }
        }
        canvas.drawPath(path, linePaint);
        for (int i = 0; i < drawDotList.size(); i++) {
            PointF dot = drawDotList.get(i);
            canvas.drawCircle(dot.x, dot.y, (i == selectedIndex ? 6 : 3) * density, dotPaint);
            if (i == selectedIndex) {
                canvas.drawText(String.valueOf(dataList.get(i)), dot.x, dot.y - 10 * density, textPaint);
            }
        }
        // Labels use the same x formula as the dots, so each sits under its dot, 10 dp above the
        // bottom edge.
        float textY = getHeight() - 10 * density;
        for (int i = 0; i < bottomTextList.size(); i++) {
            canvas.drawText(bottomTextList.get(i), distance / 2f + i * distance, textY, textPaint);
        }
    }

    public interface OnValueSelectedListener {
        void onValueSelected(String date, Float value, int index);
    }
}
