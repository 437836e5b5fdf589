// Stand-in for the Easemob IM SDK (com.hyphenate): contact and invitation events.
package com.hyphenate;

/**
 * Told about contact changes of the logged-in user.
 */
public interface EMContactListener {

    /** The user became a contact. */
    void onContactAdded(String username);

    /** The user removed the logged-in user from its contacts. */
    void onContactDeleted(String username);

    /** The user asks to become a contact. */
    void onContactInvited(String username, String reason);

    /** The user accepted an invitation sent by the logged-in user. */
    void onFriendRequestAccepted(String username);

    /** The user declined an invitation sent by the logged-in user. */
    void onFriendRequestDeclined(String username);
}
