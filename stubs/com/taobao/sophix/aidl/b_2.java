// Stand-in for the Sophix hot-fix SDK (com.taobao.sophix): the client that hears patch states.
package com.taobao.sophix.aidl;

/**
 * Receives the mode, state code, message and patch version of each patch event.
 */
public interface b_2 {

    void a(int mode, int code, String info, int handlePatchVersion) throws Exception;
}
