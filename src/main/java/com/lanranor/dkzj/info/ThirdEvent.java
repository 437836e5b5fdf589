/*
 * Read-only event carrying two flags, isComplete and isThird, both set in the constructor and read
 * through getters.
 */
package com.lanranor.dkzj.info;

public class ThirdEvent {
    private boolean isComplete;
    private boolean isThird;

    public ThirdEvent(boolean isComplete, boolean isThird) {
        this.isComplete = isComplete;
        this.isThird = isThird;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public boolean isThird() {
        return isThird;
    }
}
