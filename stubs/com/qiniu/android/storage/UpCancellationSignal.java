// Stand-in for the Qiniu upload SDK (com.qiniu.android): lets the app cancel an upload.
package com.qiniu.android.storage;

/**
 * Asked before the upload is sent whether it was cancelled.
 */
public interface UpCancellationSignal {

    boolean isCancelled();
}
