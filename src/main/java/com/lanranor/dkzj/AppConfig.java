package com.lanranor.dkzj;

import android.content.res.Resources;

/**
 * App wide settings: list and video sizes and the address of the backend server.
 */
public class AppConfig {

    /** System property that names the backend, e.g. "http://127.0.0.1:8080". */
    public static final String SERVER_PROPERTY = "dkzj.server";

    /** Backend used when the system property is not set: the stand-in server on this machine. */
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8080";

    /** Height in pixels of the image of an article list item: 16:9 of the screen width. */
    public static int listImageHeight = Resources.getSystem().getDisplayMetrics().widthPixels * 9 / 16;

    /** Height in pixels of the video player when it is not full screen: 16:9 of the screen width. */
    public static int videoHeight = Resources.getSystem().getDisplayMetrics().widthPixels * 9 / 16;

    /**
     * Read once when the class loads. Setting the system property later has no effect; only
     * setServerBase changes it.
     */
    private static String serverBase = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);

    /**
     * Scheme, host and port that replace those of every URL the app requests.
     */
    public static String getServerBase() {
        return serverBase;
    }

    /**
     * Points every request at another server (scheme://host:port).
     */
    public static void setServerBase(String base) {
        serverBase = base;
    }
}
