// Stand-in for the Easemob IM SDK (com.hyphenate): messages and conversations, kept in memory.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends messages and keeps each user's conversations. A sent message is stored with the sender and
 * delivered to the receiver; when the receiver is the logged-in user, the message listeners hear of
 * it on the main thread. A message from another user reaches the logged-in user the same way:
 * build it with setFrom(other) and pass it to sendMessage.
 */
public class EMChatManager {
    private final EMClient client;
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();
    /** owner -> conversation id -> conversation */
    private final Map<String, Map<String, EMConversation>> conversations =
            new HashMap<String, Map<String, EMConversation>>();
    /** owner -> conversation id -> conversation taken off the list but whose messages were kept */
    private final Map<String, Map<String, EMConversation>> hidden =
            new HashMap<String, Map<String, EMConversation>>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Sends the message: stores it with its sender and hands a received copy to the other side.
     */
    public void sendMessage(final EMMessage message) {
        final EMCallBack callback = message.getMessageStatusCallback();
        if (message.getFrom() == null) {
            message.setFrom(client.getCurrentUser());
        }
        if (message.getFrom() == null) {
            fail(message, callback, EMError.USER_NOT_LOGIN, "User is not logged in");
            return;
        }
        if (message.getTo() == null || message.getTo().length() == 0 || message.getBody() == null) {
            fail(message, callback, EMError.MESSAGE_INVALID, "Message is invalid");
            return;
        }
        // Marked SUCCESS before returning, unlike the Easemob SDK, which sends asynchronously and
        // reports the result later.
        message.setDirection(EMMessage.Direct.SEND);
        message.setUnread(false);
        message.setStatus(EMMessage.Status.SUCCESS);
        boolean group = message.getChatType() != EMMessage.ChatType.Chat;
        final EMMessage received = message.copyFor(EMMessage.Direct.RECEIVE);
        String receiver;
        synchronized (client) {
            store(message.getFrom(), message.getTo(), message);
            if (group) {
                // Group members are not kept here: the logged-in user is the only other member known.
                receiver = message.getFrom().equals(client.getCurrentUser()) ? null : client.getCurrentUser();
                if (receiver != null) {
                    store(receiver, message.getTo(), received);
                }
            } else {
                receiver = message.getTo();
                store(receiver, message.getFrom(), received);
            }
        }
        if (callback != null) {
            client.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
        if (receiver != null && receiver.equals(client.getCurrentUser())) {
            final List<EMMessage> list = Collections.singletonList(received);
            client.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    for (EMMessageListener listener : listeners) {
                        if (received.getType() == EMMessage.Type.CMD) {
                            listener.onCmdMessageReceived(list);
                        } else {
                            listener.onMessageReceived(list);
                        }
                    }
                }
            });
        }
    }

    private void fail(EMMessage message, final EMCallBack callback, final int code, final String error) {
        message.setStatus(EMMessage.Status.FAIL);
        if (callback != null) {
            client.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(code, error);
                }
            });
        }
    }

    /**
     * Stores a message in the logged-in user's conversation without telling any listener.
     */
    public void saveMessage(EMMessage message) {
        String owner = client.getCurrentUser();
        if (owner == null) {
            return;
        }
        String id;
        if (message.getChatType() != EMMessage.ChatType.Chat || message.direct() == EMMessage.Direct.SEND) {
            id = message.getTo();
        } else {
            id = message.getFrom();
        }
        synchronized (client) {
            store(owner, id, message);
        }
    }

    private void store(String owner, String conversationId, EMMessage message) {
        getConversation(owner, conversationId, EMConversation.typeOf(message.getChatType()), true)
                .appendMessage(message);
    }

    private EMConversation getConversation(String owner, String id, EMConversation.EMConversationType type,
                                           boolean create) {
        if (owner == null || id == null) {
            return null;
        }
        Map<String, EMConversation> own = conversations.get(owner);
        if (own == null) {
            if (!create) {
                return null;
            }
            own = new LinkedHashMap<String, EMConversation>();
            conversations.put(owner, own);
        }
        EMConversation conversation = own.get(id);
        if (conversation == null && create) {
            Map<String, EMConversation> kept = hidden.get(owner);
            conversation = kept == null ? null : kept.remove(id);
            if (conversation == null) {
                conversation = new EMConversation(id, type);
            }
            own.put(id, conversation);
        }
        return conversation;
    }

    /** The logged-in user's conversation with the user, or null when there is none. */
    public EMConversation getConversation(String username) {
        synchronized (client) {
            return getConversation(client.getCurrentUser(), username, EMConversation.EMConversationType.Chat, false);
        }
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type,
                                          boolean createIfNotExists) {
        synchronized (client) {
            return getConversation(client.getCurrentUser(), id, type, createIfNotExists);
        }
    }

    /** The logged-in user's conversations by id. */
    public Map<String, EMConversation> getAllConversations() {
        synchronized (client) {
            Map<String, EMConversation> own = conversations.get(client.getCurrentUser());
            return own == null ? new HashMap<String, EMConversation>()
                    : new LinkedHashMap<String, EMConversation>(own);
        }
    }

    /** Conversations are kept in memory, so there is nothing to load. */
    public void loadAllConversations() {
    }

    /**
     * Removes the logged-in user's conversation; its messages go too when deleteMessages is set.
     */
    public boolean deleteConversation(String username, boolean deleteMessages) {
        synchronized (client) {
            Map<String, EMConversation> own = conversations.get(client.getCurrentUser());
            EMConversation conversation = own == null ? null : own.remove(username);
            if (conversation != null && !deleteMessages) {
                Map<String, EMConversation> kept = hidden.get(client.getCurrentUser());
                if (kept == null) {
                    kept = new HashMap<String, EMConversation>();
                    hidden.put(client.getCurrentUser(), kept);
                }
                kept.put(username, conversation);
            }
            return conversation != null;
        }
    }

    /** Unread messages over all the logged-in user's conversations. */
    public int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }
}
