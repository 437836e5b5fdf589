/*
 * Draws a bar of coloured segments from a list of SleepInfo entries over a fixed background
 * colour. A provider hands over the list once through setOnListener, which requests a redraw.
 * onDraw then paints the background and one full-height rectangle per entry in that entry's
 * colour, in list order, so later entries cover earlier ones where they overlap. A null or empty
 * list leaves only the background.
 */
package com.lanranor.dkzj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.lanranor.dkzj.info.SleepInfo;
import com.app.utils.LogUtils;

import java.util.List;

public class MySleepLevelView extends View {
    private Paint paint;
    public int measuredWidth;
    private int measuredHeight;
    private int startOffset;
    private int duration;

    /**
     * Keeps the returned list by reference and asks once; a different list from the provider is
     * only picked up by calling this again. postInvalidate lets this run off the UI thread.
     */
    public void setOnListener(SleepInfoProvider sleepInfoProvider) {
        sleepInfos = sleepInfoProvider.getSleepInfos();
        postInvalidate();
    }

    public interface SleepInfoProvider {
        List<SleepInfo> getSleepInfos();
    }

    public MySleepLevelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public MySleepLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public MySleepLevelView(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
    }

    private List<SleepInfo> sleepInfos;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        Rect bgRect = new Rect(0, 0, measuredWidth, measuredHeight); //构造一个矩形背景区
        canvas.drawRect(bgRect, paint);
        // Fills the whole canvas, covering the rectangle just drawn with the shared paint, whose
        // colour is whatever the last segment set.
        canvas.drawColor(Color.parseColor("#dccde6"));
        LogUtils.logError("自定义控件的宽度===","" + measuredWidth);
        if (sleepInfos != null) {
            for (int i = 0; i < sleepInfos.size(); i++) {
                SleepInfo sleepInfo = sleepInfos.get(i);
                startOffset = sleepInfo.startTime - sleepInfo.start_sleep_time;
                duration = sleepInfo.endTime - sleepInfo.startTime;
                System.out.println(sleepInfo.toString());
                // startTime and endTime are used directly as pixel x positions; an entry from 120
                // to 300 fills x 120 to 300, top to bottom.
                Rect rect = new Rect(sleepInfo.startTime, 0, sleepInfo.endTime, measuredHeight); //测试参数
                LogUtils.logError("自定义控件 开始时间==",sleepInfo.startTime +" ;结束时间===" +sleepInfo.endTime);
                paint.setColor(sleepInfo.color);
                canvas.drawRect(rect, paint);

            }
        }
    }

}
