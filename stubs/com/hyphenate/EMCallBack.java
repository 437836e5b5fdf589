// Stand-in for the Easemob IM SDK (com.hyphenate): the callback of an asynchronous call.
package com.hyphenate;

/**
 * Result of an asynchronous call such as login or logout.
 */
public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
