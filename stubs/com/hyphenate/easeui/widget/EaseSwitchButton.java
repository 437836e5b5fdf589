// Stand-in for EaseUI (com.hyphenate.easeui), the Easemob UI kit: an on/off switch.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A switch the code opens and closes; a click does not change it by itself.
 */
public class EaseSwitchButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean open;

    public EaseSwitchButton(Context context) {
        this(context, null);
    }

    public EaseSwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EaseSwitchButton(Context context, AttributeSet attrs, int defStyle) {
        // The attributes reach only View here, so every switch starts closed and uses fixed
        // colours. EaseUI's switch reads its open and close images and its starting state from
        // them.
        super(context, attrs, defStyle);
        setClickable(true);
    }

    public void openSwitch() {
        open = true;
        invalidate();
    }

    public void closeSwitch() {
        open = false;
        invalidate();
    }

    public boolean isSwitchOpen() {
        return open;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (32 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        float height = getHeight();
        track.set(0, 0, getWidth(), height);
        paint.setColor(open ? Color.rgb(0x4C, 0xD9, 0x64) : Color.rgb(0xCC, 0xCC, 0xCC));
        canvas.drawRoundRect(track, height / 2, height / 2, paint);
        float radius = height / 2 - inset;
        float cx = open ? getWidth() - height / 2 : height / 2;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, height / 2, radius, paint);
    }
}
