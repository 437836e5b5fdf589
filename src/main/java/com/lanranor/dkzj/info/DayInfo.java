package com.lanranor.dkzj.info;

/**
 * Event for the band pages: the day chosen (0 today, n days back), or 100 when the band is
 * unbound.
 */
public class DayInfo {
    /**
     * The strip only yields 0 to 6, so 100 never clashes with a day.
     */
    private int position;

    public DayInfo(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
