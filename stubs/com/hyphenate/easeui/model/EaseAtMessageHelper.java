// Stand-in for EaseUI (com.hyphenate.easeui), the Easemob UI kit: groups where the user was @-mentioned.
package com.hyphenate.easeui.model;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the ids of the groups with an unread @-mention of the logged-in user.
 */
public class EaseAtMessageHelper {
    private static EaseAtMessageHelper instance;

    private final Set<String> atMeGroups = new HashSet<String>();

    public static synchronized EaseAtMessageHelper get() {
        if (instance == null) {
            instance = new EaseAtMessageHelper();
        }
        return instance;
    }

    public synchronized void removeAtMeGroup(String groupId) {
        atMeGroups.remove(groupId);
    }
}
