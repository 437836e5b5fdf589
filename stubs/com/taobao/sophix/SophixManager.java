// Stand-in for the Sophix hot-fix SDK (com.taobao.sophix): no patch server is reached from here.
package com.taobao.sophix;

import android.app.Application;

import com.taobao.sophix.a.a_2;
import com.taobao.sophix.listener.PatchLoadStatusListener;

/**
 * Hot-fix client. There is no patch server here, so a query always finds no newer patch and the
 * listener hears CODE_REQ_NOUPDATE.
 */
public class SophixManager {
    private static SophixManager instance;

    private final a_2 internal = new a_2();
    private Application context;
    private String appVersion;

    private SophixManager() {
    }

    public static synchronized SophixManager getInstance() {
        if (instance == null) {
            instance = new SophixManager();
        }
        return instance;
    }

    public a_2 internal() {
        return internal;
    }

    public SophixManager setContext(Application context) {
        this.context = context;
        return this;
    }

    public SophixManager setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public SophixManager setAesKey(String aesKey) {
        // The key is ignored; the Sophix SDK uses it to decrypt patches.
        return this;
    }

    public SophixManager setEnableDebug(boolean debug) {
        internal.appFlag = debug ? a_2.AppFlag.DEBUG : a_2.AppFlag.RELEASE;
        return this;
    }

    /** Sets the listener told each patch event. */
    public SophixManager setPatchLoadStatusStub(final PatchLoadStatusListener listener) {
        internal.b = listener == null ? null : new com.taobao.sophix.aidl.b_2() {
            @Override
            public void a(int mode, int code, String info, int handlePatchVersion) {
                listener.onLoad(mode, code, info, handlePatchVersion);
            }
        };
        return this;
    }

    /** Starts the client; no patch is stored here, so none is loaded. */
    public void initialize() {
        if (context == null) {
            throw new IllegalStateException("setContext was not called");
        }
    }

    /** Asks for a newer patch than the one for the app version; there is none here. */
    public void queryAndLoadNewPatch() {
        com.taobao.sophix.aidl.b_2 client = internal.b;
        if (client != null) {
            try {
                client.a(internal.j().ordinal(), PatchStatus.CODE_REQ_NOUPDATE,
                        "no newer patch for version " + appVersion, 0);
            } catch (Exception e) {
                com.taobao.sophix.d.a_2.b("ControlFlow", "handlePatchCallback exception", e);
            }
        }
    }
}
