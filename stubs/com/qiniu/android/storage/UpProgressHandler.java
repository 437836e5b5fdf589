// Stand-in for the Qiniu upload SDK (com.qiniu.android): upload progress.
package com.qiniu.android.storage;

/**
 * Told the share of the upload done, from 0 to 1.
 */
public interface UpProgressHandler {

    void progress(String key, double percent);
}
