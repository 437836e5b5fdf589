/*
 * Holds one boolean, set once in the constructor and exposed through isCheck, with no way to
 * change it.
 */
package com.lanranor.dkzj.info_new;

public class HabitEvent {
    private boolean isCheck;

    public HabitEvent(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public boolean isCheck() {
        return isCheck;
    }
}
