// Stand-in for MPAndroidChart v2 (com.github.mikephil.charting): what legend and axes share.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * A chart part that can be hidden and has a label text size and colour.
 */
public abstract class ComponentBase {

    private boolean enabled = true;
    private float textSize = 10f;
    private int textColor = Color.BLACK;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The text size in dp.
     */
    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float size) {
        this.textSize = size;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }
}
