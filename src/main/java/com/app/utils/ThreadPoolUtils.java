/*
 * Holds one cached thread pool for the whole process, which starts threads on demand and reuses
 * idle ones.
 */
package com.app.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtils {
    private static ExecutorService executor = Executors.newCachedThreadPool();
    private ThreadPoolUtils() {}
    public static ExecutorService getExecutor() {
        return executor;
    }
}
