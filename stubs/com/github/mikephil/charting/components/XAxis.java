// Stand-in for MPAndroidChart v2 (com.github.mikephil.charting): the x axis.
package com.github.mikephil.charting.components;

/**
 * The x axis: where it sits and how many labels it skips between two drawn ones.
 */
public class XAxis extends AxisBase {

    private int labelsToSkip;
    /**
     * MPAndroidChart defaults to TOP, not BOTTOM.
     */
    private XAxisPosition position = XAxisPosition.BOTTOM;

    public int getLabelsToSkip() {
        return labelsToSkip;
    }

    public void setLabelsToSkip(int count) {
        this.labelsToSkip = Math.max(0, count);
    }

    public XAxisPosition getPosition() {
        return position;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    /**
     * Where the x axis is drawn.
     */
    public enum XAxisPosition {
        BOTTOM
    }
}
