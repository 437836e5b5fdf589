package com.lanranor.dkzj.ui.im;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;

import server.LoggedInServer;

/**
 * The stand-in server started in-process for the chat and contacts tests, with a user logged in
 * to the app and to the in-memory IM (whose state lives as long as the process: every seeded
 * user's conversations and contacts are emptied first).
 */
public class ChatServer extends LoggedInServer {

    /** Seeded users: 王小明, 李芳 and the expert 陈营养师. */
    public static final String XIAOMING = "1001";
    public static final String LIFANG = "1002";
    public static final String EXPERT = "2001";

    /**
     * The uid must be numeric, because it is parsed as the app's login id.
     */
    public ChatServer(String uid) throws Exception {
        super(Long.parseLong(uid));
        for (String user : new String[]{XIAOMING, LIFANG, EXPERT}) {
            // Each seeded user has to be logged in before its own conversations and contacts can
            // be deleted.
            loginIm(user);
            EMClient client = EMClient.getInstance();
            for (String id : client.chatManager().getAllConversations().keySet()) {
                client.chatManager().deleteConversation(id, true);
            }
            for (String contact : client.contactManager().getAllContactsFromServer()) {
                client.contactManager().deleteContact(contact);
            }
        }
        // Logged in last as the test's user, because the loop leaves the last seeded user logged
        // in.
        loginIm(uid);
        // Runs the main-looper work queued by the logins before the test begins.
        idle();
    }

    @Override
    public void stop() {
        // The IM is logged out before the server stops, so the next login starts from a logged-out
        // client.
        ImManager.getInstance().logout(false, null);
        super.stop();
    }

    /** Logs the user in to the IM as the app does (account = uid), creating the account once. */
    public static void loginIm(String uid) throws HyphenateException {
        // Logging out first lets a test switch users partway through, as the contact and chat
        // tests do.
        ImManager.getInstance().logout(false, null);
        String password = "YOUR_IM_PASSWORD_PREFIX" + uid;
        // createAccount throws once the account exists, which is expected after the first test in
        // the process.
        try {
            EMClient.getInstance().createAccount(uid, password);
        } catch (HyphenateException e) {
            // the account stays from an earlier test
        }
        EMClient.getInstance().login(uid, password, null);
    }

    /** A text message from another user, delivered by the IM to the logged-in user. */
    public static void receive(String from, String text, String nickname) {
        // Addressed to the current user with from overwritten; the chat screens take the sender's
        // name from the nickname and avatar attributes.
        EMMessage message = EMMessage.createTxtSendMessage(text, EMClient.getInstance().getCurrentUser());
        message.setFrom(from);
        message.setAttribute("nickname", nickname);
        message.setAttribute("avatar", "");
        EMClient.getInstance().chatManager().sendMessage(message);
        // Idles so listeners on the main looper have seen the message before the caller asserts.
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
