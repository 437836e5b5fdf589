// Stand-in for the Easemob IM SDK (com.hyphenate): contacts and invitations, kept in memory.
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps each user's contacts and the invitations between users. Events meant for a user who is not
 * logged in wait until that user logs in; every listener set hears of them on the main thread.
 */
public class EMContactManager {
    private static final int ADDED = 0;
    private static final int DELETED = 1;
    private static final int INVITED = 2;
    private static final int ACCEPTED = 3;
    private static final int DECLINED = 4;

    private final EMClient client;
    private final List<EMContactListener> listeners = new ArrayList<EMContactListener>();
    /**
     * Contacts, invitations and waiting events exist only in these maps inside this process, so
     * they are lost when it ends and only users of the same process see each other, unlike the
     * Easemob SDK, which keeps contacts on its server.
     */
    private final Map<String, Set<String>> contacts = new HashMap<String, Set<String>>();
    /** invitee -> inviter -> reason */
    private final Map<String, Map<String, String>> invitations = new HashMap<String, Map<String, String>>();
    /** user -> events not yet told */
    private final Map<String, List<String[]>> pending = new HashMap<String, List<String[]>>();

    EMContactManager(EMClient client) {
        this.client = client;
    }

    /** Adds a listener; every listener set hears every event. */
    public void setContactListener(EMContactListener listener) {
        synchronized (client) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
        deliverPending();
    }

    /**
     * Invites the user to become a contact of the logged-in user.
     */
    public void addContact(String toAddUsername, String reason) throws HyphenateException {
        String me = loggedInUser();
        checkName(toAddUsername);
        synchronized (client) {
            if (contactsOf(me).contains(toAddUsername)) {
                return;
            }
            if (client.getOptions().getAcceptInvitationAlways()) {
                link(me, toAddUsername);
                post(toAddUsername, ADDED, me, null);
                post(me, ADDED, toAddUsername, null);
            } else {
                Map<String, String> received = invitations.get(toAddUsername);
                if (received == null) {
                    received = new LinkedHashMap<String, String>();
                    invitations.put(toAddUsername, received);
                }
                received.put(me, reason);
                post(toAddUsername, INVITED, me, reason);
            }
        }
        deliverPending();
    }

    /**
     * Removes the user from the logged-in user's contacts, and the logged-in user from the user's.
     */
    public void deleteContact(String username) throws HyphenateException {
        String me = loggedInUser();
        checkName(username);
        synchronized (client) {
            boolean was = contactsOf(me).remove(username);
            contactsOf(username).remove(me);
            if (was) {
                post(username, DELETED, me, null);
            }
        }
        deliverPending();
    }

    /**
     * Accepts the user's invitation: both become contacts and the inviter is told.
     */
    public void acceptInvitation(String username) throws HyphenateException {
        String me = loggedInUser();
        checkName(username);
        synchronized (client) {
            Map<String, String> received = invitations.get(me);
            if (received != null) {
                received.remove(username);
            }
            if (!contactsOf(me).contains(username)) {
                link(me, username);
                post(me, ADDED, username, null);
                post(username, ACCEPTED, me, null);
            }
        }
        deliverPending();
    }

    /**
     * Declines the user's invitation; the inviter is told.
     */
    public void declineInvitation(String username) throws HyphenateException {
        String me = loggedInUser();
        checkName(username);
        synchronized (client) {
            Map<String, String> received = invitations.get(me);
            if (received != null) {
                received.remove(username);
            }
            post(username, DECLINED, me, null);
        }
        deliverPending();
    }

    /** The logged-in user's contacts. */
    public List<String> getAllContactsFromServer() throws HyphenateException {
        // No request goes out here: the list is copied from the in-memory set, so the only failure
        // is having no logged-in user, whereas the Easemob SDK fetches the list from its server.
        String me = loggedInUser();
        synchronized (client) {
            return new ArrayList<String>(contactsOf(me));
        }
    }

    private String loggedInUser() throws HyphenateException {
        String me = client.getCurrentUser();
        if (me == null) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "User is not logged in");
        }
        return me;
    }

    private static void checkName(String username) throws HyphenateException {
        if (username == null || username.length() == 0) {
            throw new HyphenateException(EMError.INVALID_USER_NAME, "Invalid user name");
        }
    }

    private Set<String> contactsOf(String user) {
        Set<String> set = contacts.get(user);
        if (set == null) {
            set = new LinkedHashSet<String>();
            contacts.put(user, set);
        }
        return set;
    }

    private void link(String a, String b) {
        contactsOf(a).add(b);
        contactsOf(b).add(a);
    }

    private void post(String user, int kind, String name, String reason) {
        List<String[]> events = pending.get(user);
        if (events == null) {
            events = new ArrayList<String[]>();
            pending.put(user, events);
        }
        events.add(new String[]{String.valueOf(kind), name, reason});
    }

    /**
     * Tells the listeners, on the main thread, the events waiting for the logged-in user.
     */
    void deliverPending() {
        final List<EMContactListener> targets;
        final List<String[]> events;
        synchronized (client) {
            String me = client.getCurrentUser();
            if (me == null || listeners.isEmpty() || !pending.containsKey(me)) {
                return;
            }
            targets = new ArrayList<EMContactListener>(listeners);
            events = pending.remove(me);
        }
        client.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (String[] event : events) {
                    for (EMContactListener target : targets) {
                        tell(target, event);
                    }
                }
            }
        });
    }

    private static void tell(EMContactListener target, String[] event) {
        String name = event[1];
        switch (Integer.parseInt(event[0])) {
            case ADDED:
                target.onContactAdded(name);
                break;
            case DELETED:
                target.onContactDeleted(name);
                break;
            case INVITED:
                target.onContactInvited(name, event[2]);
                break;
            case ACCEPTED:
                target.onFriendRequestAccepted(name);
                break;
            default:
                target.onFriendRequestDeclined(name);
                break;
        }
    }
}
