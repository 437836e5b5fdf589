package com.lanranor.dkzj.ui.im;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.utils.SpUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.lanranor.dkzj.AppConfig;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.Store;
import server.StubServer;

/**
 * The stand-in server started in-process for the chat and contacts tests, with a user logged in
 * to the app and to the in-memory IM (whose state lives as long as the process: every seeded
 * user's conversations and contacts are emptied first).
 */
public class ChatServer {

    /** Seeded users: 王小明, 李芳 and the expert 陈营养师. */
    public static final String XIAOMING = "1001";
    public static final String LIFANG = "1002";
    public static final String EXPERT = "2001";

    public final StubServer server;
    private final String savedBase;

    public ChatServer(String uid) throws Exception {
        server = new StubServer(Store.load()).start(0);
        savedBase = AppConfig.getServerBase();
        AppConfig.setServerBase(server.base());
        for (String user : new String[]{XIAOMING, LIFANG, EXPERT}) {
            loginIm(user);
            EMClient client = EMClient.getInstance();
            for (String id : client.chatManager().getAllConversations().keySet()) {
                client.chatManager().deleteConversation(id, true);
            }
            for (String contact : client.contactManager().getAllContactsFromServer()) {
                client.contactManager().deleteContact(contact);
            }
        }
        loginIm(uid);
        SpUtils.saveLong("uid", Long.parseLong(uid), RuntimeEnvironment.getApplication());
        idle();
    }

    public void stop() {
        ImManager.getInstance().logout(false, null);
        AppConfig.setServerBase(savedBase);
        server.stop();
    }

    /** Logs the user in to the IM as the app does (account = uid), creating the account once. */
    public static void loginIm(String uid) throws HyphenateException {
        ImManager.getInstance().logout(false, null);
        String password = "YOUR_IM_PASSWORD_PREFIX" + uid;
        try {
            EMClient.getInstance().createAccount(uid, password);
        } catch (HyphenateException e) {
            // the account stays from an earlier test
        }
        EMClient.getInstance().login(uid, password, null);
    }

    /** A text message from another user, delivered by the IM to the logged-in user. */
    public static void receive(String from, String text, String nickname) {
        EMMessage message = EMMessage.createTxtSendMessage(text, EMClient.getInstance().getCurrentUser());
        message.setFrom(from);
        message.setAttribute("nickname", nickname);
        message.setAttribute("avatar", "");
        EMClient.getInstance().chatManager().sendMessage(message);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (the HTTP layer answers on a background thread). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out waiting for the screen", condition.call());
    }
}
