// Stand-in for the Umeng analytics SDK (com.umeng.analytics): nothing is reported.
package com.umeng.analytics;

/**
 * Page and sign-in statistics; no analytics service is reached from here, so every call does nothing.
 */
public class MobclickAgent {

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onProfileSignIn(String userId) {
    }

    public static void onProfileSignIn(String provider, String userId) {
    }
}
