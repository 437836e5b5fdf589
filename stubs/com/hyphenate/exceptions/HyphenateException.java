// Stand-in for the Easemob IM SDK (com.hyphenate): the exception of a failed synchronous call.
package com.hyphenate.exceptions;

/**
 * Thrown by a synchronous call that failed; carries an EMError code.
 */
public class HyphenateException extends Exception {
    private final int errorCode;

    public HyphenateException(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDescription() {
        return getMessage();
    }
}
