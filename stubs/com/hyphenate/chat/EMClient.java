// Stand-in for the Easemob IM SDK (com.hyphenate): the client, an in-memory IM for this process.
package com.hyphenate.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point of the IM: accounts, the logged-in user and the chat, contact and group managers.
 * Everything is kept in memory for the whole process; callbacks run on the main thread.
 */
public class EMClient {
    private static EMClient instance;

    private final Map<String, String> passwords = new HashMap<String, String>();
    private final Map<String, String> nicknames = new HashMap<String, String>();
    private String currentUser;
    private EMOptions options = new EMOptions();
    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMContactManager contactManager = new EMContactManager(this);
    private final EMGroupManager groupManager = new EMGroupManager();

    private EMClient() {
    }

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    public void init(Context context, EMOptions options) {
        if (options != null) {
            this.options = options;
        }
    }

    EMOptions getOptions() {
        return options;
    }

    /**
     * Registers an account; fails when the name is taken or name or password is empty.
     */
    public void createAccount(String username, String password) throws HyphenateException {
        if (username == null || username.length() == 0) {
            throw new HyphenateException(EMError.INVALID_USER_NAME, "Invalid user name");
        }
        if (password == null || password.length() == 0) {
            throw new HyphenateException(EMError.INVALID_PASSWORD, "Invalid password");
        }
        synchronized (this) {
            if (passwords.containsKey(username)) {
                throw new HyphenateException(EMError.USER_ALREADY_EXIST, "User already exist");
            }
            passwords.put(username, password);
        }
    }

    /**
     * Logs the user in when the account exists and the password matches; the callback tells which.
     */
    public void login(String username, String password, final EMCallBack callback) {
        final int code;
        final String error;
        synchronized (this) {
            if (currentUser != null) {
                code = EMError.USER_ALREADY_LOGIN;
                error = "User is already login";
            } else if (!passwords.containsKey(username)) {
                code = EMError.USER_NOT_FOUND;
                error = "User dosn't exist";
            } else if (!passwords.get(username).equals(password)) {
                code = EMError.USER_AUTHENTICATION_FAILED;
                error = "Username or password is wrong";
            } else {
                currentUser = username;
                code = EMError.EM_NO_ERROR;
                error = null;
            }
        }
        if (callback != null) {
            // Callbacks are posted to the main thread here, unlike the SDK, which calls them back
            // on one of its own worker threads.
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (code == EMError.EM_NO_ERROR) {
                        callback.onSuccess();
                    } else {
                        callback.onError(code, error);
                    }
                }
            });
        }
        if (code == EMError.EM_NO_ERROR) {
            contactManager.deliverPending();
        }
    }

    /**
     * Logs the current user out; the callback always hears of success.
     */
    public void logout(boolean unbindToken, final EMCallBack callback) {
        synchronized (this) {
            currentUser = null;
        }
        if (callback != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    public synchronized boolean isLoggedInBefore() {
        return currentUser != null;
    }

    /** The logged-in user, or null. */
    public synchronized String getCurrentUser() {
        return currentUser;
    }

    /** Sets the nickname others see in push notifications; false when nobody is logged in. */
    public synchronized boolean updateCurrentUserNick(String nickname) {
        if (currentUser == null || nickname == null) {
            return false;
        }
        nicknames.put(currentUser, nickname);
        return true;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    void runOnMainThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
