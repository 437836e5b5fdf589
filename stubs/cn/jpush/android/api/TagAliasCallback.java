// Stand-in for the JPush push SDK (cn.jpush.android): result of setting an alias or tags.
package cn.jpush.android.api;

import java.util.Set;

/**
 * Told the result of setAlias/setAliasAndTags; code 0 means success.
 */
public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
