// Stand-in for the Qiniu upload SDK (com.qiniu.android): told when an upload ends.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

/**
 * Told on the main thread how an upload ended; response is null when it failed.
 */
public interface UpCompletionHandler {

    void complete(String key, ResponseInfo info, JSONObject response);
}
