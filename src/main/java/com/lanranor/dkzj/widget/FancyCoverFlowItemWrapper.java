/*
 * Wraps a single child view, renders it into an off-screen ARGB bitmap and draws that bitmap onto
 * its own canvas through a saturation color filter, optionally adding a faded mirror image beneath
 * the child. The reflection setters and onMeasure all go through updateChildSize, which shrinks
 * the child by a shared scale factor so that child, gap and reflection fit in the wrapper's
 * height. onLayout allocates the bitmap and its canvas and dispatchDraw paints into them, so a
 * layout pass has to happen before the first draw.
 */
package com.lanranor.dkzj.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A ViewGroup that wraps each coverflow item view, and takes care of reflecting the child view.
 */
@SuppressWarnings("deprecation")
class FancyCoverFlowItemWrapper extends ViewGroup {

	private boolean reflectionEnabled = false;
	private Bitmap reflectionBitmap;
	private Canvas bitmapCanvas;
	private float reflectionRatio;
	private int reflectionGap;
	/**
	 * Fraction of the wrapper's height left for the child, recomputed by updateChildSize; it is 1
	 * when reflection is off.
	 */
	private float scale;
	/** Saturation 0 = desaturate, 1 = normal saturation */
	private float saturation;

	private ColorMatrix colorMatrix;
	private Paint paint;

	public FancyCoverFlowItemWrapper(Context context) {
		super(context);
		init();
	}

	public FancyCoverFlowItemWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FancyCoverFlowItemWrapper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint = new Paint();
		colorMatrix = new ColorMatrix();
		// The field starts at 0, so passing 1 gets past the equality guard in setSaturation and
		// installs the initial color filter.
		setSaturation(1f);
	}

	void setReflectionEnabled(boolean enabled) {
		if (enabled != reflectionEnabled) {
			reflectionEnabled = enabled;
			// Turning reflection on switches to a software layer and turning it off switches to a
			// hardware layer, only on API 11 and later where layer types exist.
			if (Build.VERSION.SDK_INT >= 11) {
				setLayerType(enabled ? View.LAYER_TYPE_SOFTWARE : View.LAYER_TYPE_HARDWARE, null);
			}
			updateChildSize();
		}
	}

	void setReflectionRatio(float ratio) {
		if (ratio != reflectionRatio) {
			reflectionRatio = ratio;
			updateChildSize();
		}
	}

	void setReflectionGap(int gap) {
		if (gap != reflectionGap) {
			reflectionGap = gap;
			updateChildSize();
		}
	}

	public void setSaturation(float saturation) {
		if (saturation != this.saturation) {
			this.saturation = saturation;
			colorMatrix.setSaturation(saturation);
			paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Re-measures the child against the size just measured, because ViewGroup's default
		// onMeasure does not measure children itself.
		updateChildSize();
		if (reflectionEnabled) {
			// The wrapper's width is shrunk by the same scale as the child, using the width
			// measured before shrinking.
			int width = (int) (getMeasuredWidth() * scale);
            setMeasuredDimension(width, getMeasuredHeight());
		}
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (changed) {
			int wrapperWidth = getMeasuredWidth();
			int wrapperHeight = getMeasuredHeight();
			// The bitmap and its canvas are reallocated only when the wrapper's size differs from
			// the current bitmap.
			if (reflectionBitmap == null || reflectionBitmap.getWidth() != wrapperWidth || reflectionBitmap.getHeight() != wrapperHeight) {
				reflectionBitmap = Bitmap.createBitmap(wrapperWidth, wrapperHeight, Bitmap.Config.ARGB_8888);
				bitmapCanvas = new Canvas(reflectionBitmap);
			}
			View child = getChildAt(0);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Centres the child horizontally: with a wrapper 200 wide and a child 150 wide, the
            // child spans 25 to 175.
            int vPadding = (wrapperWidth - childWidth) / 2;
            child.layout(vPadding, 0, wrapperWidth - vPadding, childHeight);
		}
	}

	@TargetApi(11)
    @Override
	protected void dispatchDraw(Canvas canvas) {
        View child = getChildAt(0);
        if (child != null) {
            if (Build.VERSION.SDK_INT >= 11) {
                // On API 11+ the bitmap is repainted only when the child is dirty, otherwise the
                // previous frame is reused; the older path repaints every time and never adds a
                // reflection.
                if (child.isDirty()) {
                    child.draw(bitmapCanvas);
                    if (reflectionEnabled)
                        drawReflection();
                }
            }else{
                child.draw(bitmapCanvas);
            }
        }
		// The child was drawn at the bitmap's left edge, so the bitmap is shifted by half the
		// width difference to centre it, and paint applies the saturation filter.
		canvas.drawBitmap(reflectionBitmap, (getWidth() - child.getWidth()) / 2, 0, paint);
	}

	private void updateChildSize() {
		View child = getChildAt(0);
		if (child != null) {
			int hSpec, wSpec;
			int h = getMeasuredHeight();
            // Example: height 400, gap 10 and ratio 0.3 give (400 - 10 - 120) / 400 = 0.675, so
            // the child gets at most 270 px of height.
            scale = reflectionEnabled ? (h - reflectionGap - (h * reflectionRatio)) / h : 1.0f;
            int newHeight = (int) (h * scale);
            int newWidth = (int) (getMeasuredWidth() * scale);
            hSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.AT_MOST);
            wSpec = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.AT_MOST);
			getChildAt(0).measure(wSpec, hSpec);
		}
	}

	/**
	 * Draws the child's reflection.
	 */
	private void drawReflection() {
		int w = reflectionBitmap.getWidth();
        int h = reflectionBitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(1, -1); //Create a Matrix which flips the reflection
        // With h 400 and scale 0.675, start is 270 (the child's bottom) and end is 120, so rows
        // 150 to 270 are flipped and drawn from y 280 down to 400.
        int start = (int) (h * scale);
        int end = h - start - reflectionGap;
        Bitmap reflectionImage = Bitmap.createBitmap(reflectionBitmap, 0, start - end, w, end, matrix, true); //Create the bitmap reflection
		bitmapCanvas.drawBitmap(reflectionImage, 0, start + reflectionGap, null);
		Paint defaultPaint = new Paint();
		defaultPaint.setShader(
			new LinearGradient(
				0, h * reflectionRatio + reflectionGap,
				0, h, 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP)
		);
		// DST_IN keeps the pixels already drawn but multiplies their alpha by the gradient's
		// alpha, fading the rectangle from h * (1 - ratio) to the bottom, which is 280 to 400 in
		// the example.
		defaultPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		bitmapCanvas.drawRect(0, h * (1f - reflectionRatio), w, h, defaultPaint);
	}
}
