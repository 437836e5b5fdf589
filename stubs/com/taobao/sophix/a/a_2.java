// Stand-in for the Sophix hot-fix SDK (com.taobao.sophix): the manager's internal state.
package com.taobao.sophix.a;

/**
 * Internal state of SophixManager: the listener client of patch events and the app's flag.
 */
public class a_2 {

    /** Whether the app runs with the SDK's debug mode on. */
    public enum AppFlag { RELEASE, DEBUG }

    /** Told each patch event; null until the app sets a listener. */
    public com.taobao.sophix.aidl.b_2 b;

    /** The app's flag; DEBUG once the app turned debug mode on. */
    public AppFlag appFlag = AppFlag.RELEASE;

    /** The app's flag, passed to listener clients as the mode. */
    public AppFlag j() {
        return appFlag;
    }
}
