/*
 * Gives each child, as it is drawn, a transformation set by how far its centre is from the
 * gallery's centre. The distance counts from 0 in the middle up to 1 at one item width away.
 * Alpha, scale and wrapper saturation fall toward their unselected values, and the child turns
 * about its vertical axis by up to maxRotation degrees.
 */
package com.lanranor.dkzj.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Gallery that shows its items as a cover flow: the centre item full size, the others smaller,
 * paler and turned away the farther they are from the centre.
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {

    private final Camera camera = new Camera();
    private float unselectedScale = 0.75f;
    private float unselectedAlpha = 0.6f;
    private float unselectedSaturation = 0.3f;
    private int maxRotation = 45;
    private boolean reflectionEnabled = false;
    private float reflectionRatio = 0.3f;
    private int reflectionGap = 4;

    public FancyCoverFlow(Context context) {
        this(context, null);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this, the gallery would not ask getChildStaticTransformation for each child.
        setStaticTransformationsEnabled(true);
        // Negative spacing lets neighbouring items overlap.
        setSpacing(-20);
    }

    public boolean isReflectionEnabled() {
        return reflectionEnabled;
    }

    public float getReflectionRatio() {
        return reflectionRatio;
    }

    public int getReflectionGap() {
        return reflectionGap;
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        int centerOfCoverFlow = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
        int childCenter = child.getLeft() + child.getWidth() / 2;
        // At least 1, so a zero-width child does not divide by zero.
        int reach = Math.max(1, child.getWidth());
        // -1 for one item width or more to the left, 1 to the right, 0 in the centre.
        float offset = Math.max(-1f, Math.min(1f, (childCenter - centerOfCoverFlow) / (float) reach));
        // A child 100 wide whose centre is 150 to the right gets an offset of 1.5, clamped to 1,
        // so its alpha is 0.6 and its scale 0.75.
        float effect = Math.abs(offset);

        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);
        t.setAlpha(1 - (1 - unselectedAlpha) * effect);
        if (child instanceof FancyCoverFlowItemWrapper) {
            ((FancyCoverFlowItemWrapper) child).setSaturation(1 - (1 - unselectedSaturation) * effect);
        }

        Matrix matrix = t.getMatrix();
        float scale = 1 - (1 - unselectedScale) * effect;
        camera.save();
        camera.rotateY(-maxRotation * offset);
        camera.getMatrix(matrix);
        camera.restore();
        int halfWidth = child.getWidth() / 2;
        int halfHeight = child.getHeight() / 2;
        // Moving to the child's centre before and back after makes the rotation and the scale
        // pivot on the centre.
        matrix.preTranslate(-halfWidth, -halfHeight);
        matrix.postScale(scale, scale);
        matrix.postTranslate(halfWidth, halfHeight);
        return true;
    }
}
