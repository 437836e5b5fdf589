// Stand-in for MPAndroidChart v2 (com.github.mikephil.charting): one point of a data set.
package com.github.mikephil.charting.data;

/**
 * A value at an x index (the position in LineData's x labels).
 */
public class Entry {

    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
