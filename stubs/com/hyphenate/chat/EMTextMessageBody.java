// Stand-in for the Easemob IM SDK (com.hyphenate): the body of a text message.
package com.hyphenate.chat;

/**
 * Body of a text message.
 */
public class EMTextMessageBody extends EMMessageBody {
    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "txt:\"" + message + "\"";
    }
}
