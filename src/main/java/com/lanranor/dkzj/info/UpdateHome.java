/*
 * Event holding one isTop flag, set only by its constructor.
 */
package com.lanranor.dkzj.info;

public class UpdateHome {
    private boolean isTop;
    public UpdateHome(boolean isTop) {
        this.isTop = isTop;
    }
    public boolean isTop() {
        return isTop;
    }
}
