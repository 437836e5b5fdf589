/*
 * Read-only pair of an SMS sender address and message body, set in the constructor and read
 * through the two getters.
 */
package com.lanranor.dkzj.info;

public class SmsEvent {
    private String smsAddress;
    private String smsBody;

    public SmsEvent(String smsAddress, String smsBody) {
        this.smsAddress = smsAddress;
        this.smsBody = smsBody;
    }

    public String getSmsAddress() {
        return smsAddress;
    }

    public String getSmsBody() {
        return smsBody;
    }
}
