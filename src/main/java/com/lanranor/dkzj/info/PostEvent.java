/*
 * Wraps one boolean, set at construction and read back through isB.
 */
package com.lanranor.dkzj.info;

public class PostEvent {
    private boolean posted;
    public PostEvent(boolean act) {
        this.posted = act;
    }
    public boolean isB() {
        return posted;
    }
}
