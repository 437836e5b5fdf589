/*
 * Keeps the values and labels as given and works out all geometry in onDraw and onTouchEvent from
 * the current width and height. slotX splits the width into one equal slot per value, so empty
 * slots keep their place. onDraw scales the non-empty values between their minimum and maximum,
 * joins them and marks pointNum. A tap picks the non-empty slot nearest in x, stores it as
 * pointNum and reports its label, value and index to the listener, while setPointNum changes the
 * selection without reporting it.
 */
package com.lanranor.dkzj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Line chart that spreads its points over its own width, with a label under each. A value of
 * Float.MIN_VALUE is an empty slot: it keeps its place but gets no point. Tapping the chart
 * selects the nearest point and reports its label, value and number.
 */
public class LineView2 extends View {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private ArrayList<String> bottomTextList = new ArrayList<>();
    private ArrayList<Float> dataList = new ArrayList<>();
    /**
     * -1 selects no point, and so does any index outside the list.
     */
    private int pointNum = -1;
    private PointNumListener pointNumListener;

    public LineView2(Context context) {
        this(context, null);
    }

    public LineView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(Color.parseColor("#2fc27d"));
        dotPaint.setColor(Color.parseColor("#2fc27d"));
        textPaint.setColor(Color.parseColor("#888888"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setBottomTextList(ArrayList<String> bottomTextList) {
        this.bottomTextList = bottomTextList;
        invalidate();
    }

    public void setDataList(ArrayList<Float> dataList) {
        this.dataList = dataList;
        invalidate();
    }

    public void setDataListening(PointNumListener listener) {
        this.pointNumListener = listener;
    }

    /**
     * Selects the point with this number without reporting it.
     */
    public void setPointNum(int pointNum) {
        this.pointNum = pointNum;
        invalidate();
    }

    private static boolean isEmpty(Float value) {
        // null also counts as an empty slot, so it is skipped and never unboxed.
        return value == null || value == Float.MIN_VALUE;
    }

    private float slotX(int index) {
        // For example, a 700 px view with 7 values gets 100 px slots, putting point 3 at x 350; an
        // empty list is treated as one slot so the width is never divided by zero.
        int count = Math.max(1, dataList.size());
        float slot = (float) getWidth() / count;
        return slot / 2f + index * slot;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's exact size or otherwise the suggested minimum; height
        // defaults to 150 dp.
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (150 * density), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && !dataList.isEmpty()) {
            int nearest = -1;
            float best = Float.MAX_VALUE;
            for (int i = 0; i < dataList.size(); i++) {
                float dx = Math.abs(slotX(i) - event.getX());
                // The strict comparison keeps the earlier slot when two are equally near, and
                // empty slots are never chosen.
                if (!isEmpty(dataList.get(i)) && dx < best) {
                    best = dx;
                    nearest = i;
                }
            }
            // If every slot is empty, nothing is selected or reported, though the tap is still
            // consumed.
            if (nearest >= 0) {
                pointNum = nearest;
                invalidate();
                if (pointNumListener != null) {
                    String label = nearest < bottomTextList.size() ? bottomTextList.get(nearest) : "";
                    pointNumListener.onPointNumChange(label, dataList.get(nearest), nearest);
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (Float value : dataList) {
            if (!isEmpty(value)) {
                min = Math.min(min, value);
                max = Math.max(max, value);
            }
        }
        float top = 20 * density;
        float bottom = getHeight() - 24 * density;
        Path path = new Path();
        boolean started = false;
        for (int i = 0; i < dataList.size(); i++) {
            Float value = dataList.get(i);
            if (isEmpty(value)) {
                continue;
            }
            // Min and max ignore empty slots. For example, values 50, empty, 70 put 50 at the
            // bottom and 70 at the top, and a single value or all-equal values sit midway.
            float ratio = max == min ? 0.5f : (value - min) / (max - min);
            float x = slotX(i);
            float y = bottom - ratio * (bottom - top);
            if (!started) {
                path.moveTo(x, y);
                started = true;
            } else {
                // Empty slots are skipped, so the line runs straight from the previous drawn point
                // to the next one.
                path.lineTo(x, y);
            }
            canvas.drawCircle(x, y, (i == pointNum ? 5 : 3) * density, dotPaint);
            if (i == pointNum) {
                canvas.drawText(String.valueOf(value), x, y - 8 * density, textPaint);
            }
        }
        canvas.drawPath(path, linePaint);
        float textY = getHeight() - 8 * density;
        // Labels beyond the number of values are not drawn because they have no slot; with no
        // values, the first label still gets the single slot.
        for (int i = 0; i < bottomTextList.size() && i < Math.max(1, dataList.size()); i++) {
            canvas.drawText(bottomTextList.get(i), slotX(i), textY, textPaint);
        }
    }

    public interface PointNumListener {
        void onPointNumChange(String enname, Float weight, int pointNum);
    }
}
