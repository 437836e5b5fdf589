/*
 * Event built with one of three values, a must flag, a map of selected items or a map size; the
 * fields a constructor skips stay false, null or 0.
 */
package com.lanranor.dkzj.info;

import java.util.Map;

public class TestEvent {
    private boolean isMust;
    private int mapSize;
    //用来保存选中项
    private Map map;

    public TestEvent(boolean isMust) {
        this.isMust = isMust;
    }

    public TestEvent(Map map) {
        this.map = map;
    }

    public TestEvent(int mapSize) {
        this.mapSize = mapSize;
    }

    public void setMapSize(int mapSize) {
        this.mapSize = mapSize;
    }

    public int getMapSize() {
        return mapSize;
    }

    public boolean isMust() {
        return isMust;
    }
}
