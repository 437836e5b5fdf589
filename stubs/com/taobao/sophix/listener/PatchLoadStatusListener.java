// Stand-in for the Sophix hot-fix SDK (com.taobao.sophix): the app's patch state listener.
package com.taobao.sophix.listener;

/**
 * Told each patch event: mode, a PatchStatus code, a message and the patch version.
 */
public interface PatchLoadStatusListener {

    void onLoad(int mode, int code, String info, int handlePatchVersion);
}
