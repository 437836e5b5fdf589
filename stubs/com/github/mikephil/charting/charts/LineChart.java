// Stand-in for MPAndroidChart v2 (com.github.mikephil.charting): a line chart view.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Draws the lines of its {@link LineData} over x labels, with the axes, grid and legend as set.
 * Display only: touch, drag and zoom settings are kept but not acted on.
 */
public class LineChart extends View {

    private static final int Y_LABEL_COUNT = 5;

    private LineData data;
    private String description = "";
    private String noDataText = "No chart data available.";
    private boolean touchEnabled = true;
    private float dragDecelerationFrictionCoef = 0.9f;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    /**
     * Stored but never read, so no grid background is drawn; MPAndroidChart fills a light grey
     * background behind the grid when this is true, which is its default.
     */
    private boolean drawGridBackground = true;
    private boolean highlightPerDragEnabled = true;
    private boolean pinchZoom;
    private int borderColor = Color.BLACK;
    private float phaseX = 1f;
    private float phaseY = 1f;

    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(LineData data) {
        this.data = data;
    }

    public LineData getData() {
        return data;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        this.dragDecelerationFrictionCoef = coef;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        this.highlightPerDragEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * Unrolls the lines from left to right over the given time.
     */
    public void animateX(int durationMillis) {
        animatePhase(durationMillis, true);
    }

    /**
     * Raises the lines from the bottom over the given time.
     */
    public void animateY(int durationMillis) {
        animatePhase(durationMillis, false);
    }

    private void animatePhase(int durationMillis, final boolean horizontal) {
        if (durationMillis <= 0) {
            invalidate();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (horizontal) {
                    phaseX = (Float) animation.getAnimatedValue();
                } else {
                    phaseY = (Float) animation.getAnimatedValue();
                }
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        if (data == null || data.getEntryCount() == 0) {
            if (!TextUtils.isEmpty(noDataText)) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.rgb(247, 189, 51));
                paint.setTextSize(12 * density);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            }
            return;
        }

        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                float val = set.getEntryForIndex(i).getVal();
                min = Math.min(min, val);
                max = Math.max(max, val);
            }
        }
        if (axisLeft.isAxisMinCustom()) {
            min = axisLeft.getAxisMinValue();
        }
        if (max <= min) {
            max = min + 1;
        }

        float pad = 8 * density;
        float left = getPaddingLeft() + pad;
        float top = getPaddingTop() + pad;
        float right = getWidth() - getPaddingRight() - pad;
        float bottom = getHeight() - getPaddingBottom() - pad;

        paint.setStyle(Paint.Style.FILL);
        if (legend.isEnabled() && hasLegendLabels()) {
            paint.setTextSize(legend.getTextSize() * density);
            bottom -= paint.getFontSpacing();
            drawLegend(canvas, left, bottom + paint.getFontSpacing(), density);
        }
        boolean xLabels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
        if (xLabels) {
            paint.setTextSize(xAxis.getTextSize() * density);
            bottom -= paint.getFontSpacing();
        }
        boolean yLabels = axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled();
        if (yLabels) {
            paint.setTextSize(axisLeft.getTextSize() * density);
            left += paint.measureText(formatValue(max)) + pad;
        }
        if (right <= left || bottom <= top) {
            return;
        }

        List<String> xVals = data.getXVals();
        int xCount = Math.max(xVals.size(), 1);
        float xStep = xCount > 1 ? (right - left) / (xCount - 1) : 0;
        int labelStep = xAxis.getLabelsToSkip() + 1;

        paint.setStrokeWidth(density);
        paint.setColor(Color.LTGRAY);
        paint.setStyle(Paint.Style.STROKE);
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            for (int i = 0; i < xCount; i += labelStep) {
                canvas.drawLine(left + i * xStep, top, left + i * xStep, bottom, paint);
            }
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
            for (int i = 0; i <= Y_LABEL_COUNT; i++) {
                float y = bottom - (bottom - top) * i / Y_LABEL_COUNT;
                canvas.drawLine(left, y, right, y, paint);
            }
        }
        paint.setColor(Color.GRAY);
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(left, bottom, right, bottom, paint);
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(left, top, left, bottom, paint);
        }
        // Only the right axis line is drawn here. Its labels and grid lines never appear, unlike
        // MPAndroidChart, which draws the right axis labels whenever that axis is enabled.
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) {
            canvas.drawLine(right, top, right, bottom, paint);
        }

        paint.setStyle(Paint.Style.FILL);
        if (xLabels) {
            paint.setColor(xAxis.getTextColor());
            paint.setTextSize(xAxis.getTextSize() * density);
            paint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < xVals.size(); i += labelStep) {
                canvas.drawText(xVals.get(i), left + i * xStep, bottom + paint.getFontSpacing(), paint);
            }
        }
        if (yLabels) {
            paint.setColor(axisLeft.getTextColor());
            paint.setTextSize(axisLeft.getTextSize() * density);
            paint.setTextAlign(Paint.Align.RIGHT);
            for (int i = 0; i <= Y_LABEL_COUNT; i++) {
                float value = min + (max - min) * i / Y_LABEL_COUNT;
                float y = bottom - (bottom - top) * i / Y_LABEL_COUNT;
                canvas.drawText(formatValue(value), left - pad / 2, y, paint);
            }
        }

        for (ILineDataSet set : data.getDataSets()) {
            int shown = (int) Math.ceil(set.getEntryCount() * phaseX);
            path.reset();
            for (int i = 0; i < shown; i++) {
                Entry entry = set.getEntryForIndex(i);
                float x = left + entry.getXIndex() * xStep;
                float y = bottom - (entry.getVal() - min) * phaseY / (max - min) * (bottom - top);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            paint.setColor(set.getColor());
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getLineWidth() * density);
            canvas.drawPath(path, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(set.getValueTextSize() * density);
            for (int i = 0; i < shown; i++) {
                Entry entry = set.getEntryForIndex(i);
                float x = left + entry.getXIndex() * xStep;
                float y = bottom - (entry.getVal() - min) * phaseY / (max - min) * (bottom - top);
                if (set.isDrawCirclesEnabled()) {
                    // Circles take the line colour in this stub. In MPAndroidChart they use the
                    // data set's own circle colours, so a line recoloured with setColor keeps
                    // circles in the default colour there unless setCircleColor is also called,
                    // and they are drawn with a hole by default.
                    paint.setColor(set.getColor());
                    canvas.drawCircle(x, y, set.getCircleRadius() * density, paint);
                }
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(set.getValueTextColor());
                    canvas.drawText(formatValue(entry.getVal()), x, y - pad / 2, paint);
                }
            }
        }

        if (!TextUtils.isEmpty(description)) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(9 * density);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, right, bottom - pad / 2, paint);
        }
    }

    private boolean hasLegendLabels() {
        for (ILineDataSet set : data.getDataSets()) {
            if (!TextUtils.isEmpty(set.getLabel())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Draws one form and label per line along the bottom left.
     */
    private void drawLegend(Canvas canvas, float x, float baseline, float density) {
        float formSize = legend.getFormSize() * density;
        paint.setTextAlign(Paint.Align.LEFT);
        for (ILineDataSet set : data.getDataSets()) {
            if (TextUtils.isEmpty(set.getLabel())) {
                continue;
            }
            if (formSize > 0) {
                paint.setColor(set.getColor());
                paint.setStrokeWidth(3 * density);
                float y = baseline - paint.getTextSize() / 3;
                canvas.drawLine(x, y, x + formSize, y, paint);
                x += formSize + 4 * density;
            }
            paint.setColor(legend.getTextColor());
            canvas.drawText(set.getLabel(), x, baseline, paint);
            x += paint.measureText(set.getLabel()) + 12 * density;
        }
    }

    private static String formatValue(float value) {
        return value == Math.round(value) ? String.valueOf(Math.round(value)) : String.format("%.1f", value);
    }
}
