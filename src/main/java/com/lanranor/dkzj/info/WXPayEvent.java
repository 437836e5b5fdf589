/*
 * Immutable value object; the success flag is set once in the constructor and only read
 * afterwards.
 */
package com.lanranor.dkzj.info;

/**
 * Event posted after a WeChat payment, carrying whether it succeeded.
 */
public class WXPayEvent {
    private boolean isSuccess;

    public WXPayEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
