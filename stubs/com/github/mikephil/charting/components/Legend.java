// Stand-in for MPAndroidChart v2 (com.github.mikephil.charting): the legend.
package com.github.mikephil.charting.components;

/**
 * The legend: one form and label per line, at the given position.
 */
public class Legend extends ComponentBase {

    /**
     * Defaults to LINE here, while MPAndroidChart's default form is SQUARE.
     */
    private LegendForm form = LegendForm.LINE;
    private float formSize = 8f;
    private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;

    public LegendForm getForm() {
        return form;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }

    /**
     * The form size in dp.
     */
    public float getFormSize() {
        return formSize;
    }

    public void setFormSize(float size) {
        this.formSize = size;
    }

    public LegendPosition getPosition() {
        return position;
    }

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    /**
     * The shape drawn before a line's label.
     */
    public enum LegendForm {
        LINE
    }

    /**
     * Where the legend is drawn.
     */
    public enum LegendPosition {
        BELOW_CHART_LEFT
    }
}
