// Stand-in for the Easemob IM SDK (com.hyphenate): options handed to EMClient.init.
package com.hyphenate.chat;

/**
 * Settings of the IM client.
 */
public class EMOptions {
    private boolean acceptInvitationAlways = true;
    private boolean autoLogin = true;

    /** Whether an invitation makes the two users contacts at once, without acceptInvitation. */
    public void setAcceptInvitationAlways(boolean value) {
        acceptInvitationAlways = value;
    }

    public boolean getAcceptInvitationAlways() {
        return acceptInvitationAlways;
    }

    public void setAutoLogin(boolean value) {
        autoLogin = value;
    }

    public boolean getAutoLogin() {
        return autoLogin;
    }
}
