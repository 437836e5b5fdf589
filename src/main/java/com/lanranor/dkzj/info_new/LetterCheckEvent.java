package com.lanranor.dkzj.info_new;

/**
 * Immutable event holding one check flag.
 */
public class LetterCheckEvent {
    private boolean isCheck;

    public LetterCheckEvent(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public boolean isCheck() {
        return isCheck;
    }
}
