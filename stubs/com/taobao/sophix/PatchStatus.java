// Stand-in for the Sophix hot-fix SDK (com.taobao.sophix): patch state codes.
package com.taobao.sophix;

/**
 * Codes passed to PatchLoadStatusListener.onLoad.
 */
public class PatchStatus {
    /** A patch was loaded and is in effect. */
    public static final int CODE_LOAD_SUCCESS = 1;
    /** There is no newer patch. */
    public static final int CODE_REQ_NOUPDATE = 6;
    /** A new patch was loaded; it takes effect after the app restarts. */
    public static final int CODE_LOAD_RELAUNCH = 12;
}
