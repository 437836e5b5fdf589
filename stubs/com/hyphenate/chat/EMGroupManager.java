// Stand-in for the Easemob IM SDK (com.hyphenate): groups.
package com.hyphenate.chat;

/**
 * Groups of the logged-in user. This in-memory IM keeps no groups of its own.
 */
public class EMGroupManager {

    EMGroupManager() {
    }

    /** Groups are kept in memory, so there is nothing to load. */
    public void loadAllGroups() {
    }
}
