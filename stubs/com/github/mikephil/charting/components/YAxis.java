// Stand-in for MPAndroidChart v2 (com.github.mikephil.charting): a y axis.
package com.github.mikephil.charting.components;

/**
 * A y axis; its lowest value follows the data unless one is set.
 */
public class YAxis extends AxisBase {

    private float axisMinValue;
    private boolean customAxisMin;

    public void setAxisMinValue(float min) {
        this.axisMinValue = min;
        this.customAxisMin = true;
    }

    public boolean isAxisMinCustom() {
        return customAxisMin;
    }

    public float getAxisMinValue() {
        return axisMinValue;
    }
}
