/*
 * Paints a fixed background colour, then one full-height rectangle per SleepInfo entry in that
 * entry's colour. setOnListener pulls the list from the provider once and requests a redraw.
 * Entries are drawn in list order, so later ones cover earlier ones where they overlap. A null or
 * empty list leaves only the background.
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

import java.util.List;

public class MySleepLevelView2 extends View {
    private Paint paint;
    public int measuredWidth;
    private int measuredHeight;

    /**
     * The list is kept by reference; a different list is only seen after another call.
     * postInvalidate allows calling this from a non-UI thread.
     */
    public void setOnListener(SleepInfoProvider sleepInfoProvider) {
        sleepInfos = sleepInfoProvider.getSleepInfos();
        postInvalidate();
    }

    public interface SleepInfoProvider {
        List<SleepInfo> getSleepInfos();
    }

    public MySleepLevelView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public MySleepLevelView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public MySleepLevelView2(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
    }

    private List<SleepInfo> sleepInfos;
    private int startOffset;
    private int duration;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        Rect bgRect = new Rect(0, 0, measuredWidth, measuredHeight); //构造一个矩形背景区
        canvas.drawRect(bgRect, paint);
        // Fills the whole canvas over the rectangle above, which used the shared paint's leftover
        // colour from the previous draw.
        canvas.drawColor(Color.parseColor("#7281E0"));
        System.out.println(measuredWidth + "," + measuredHeight);
        if (sleepInfos != null) {
            for (int i = 0; i < sleepInfos.size(); i++) {
                SleepInfo sleepInfo = sleepInfos.get(i);
                startOffset = sleepInfo.startTime - sleepInfo.start_sleep_time;
                duration = sleepInfo.endTime - sleepInfo.startTime;
                System.out.println(sleepInfo.toString());
                // Times are taken as raw pixel x positions; startTime 50 and endTime 200 give a
                // band from x 50 to 200.
                Rect rect = new Rect(sleepInfo.startTime, 0, sleepInfo.endTime, measuredHeight); //测试参数
                paint.setColor(sleepInfo.color);
                canvas.drawRect(rect, paint);

            }
        }
    }

}
