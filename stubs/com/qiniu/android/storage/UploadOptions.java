// Stand-in for the Qiniu upload SDK (com.qiniu.android): options of one upload.
package com.qiniu.android.storage;

import java.util.HashMap;
import java.util.Map;

/**
 * Custom variables ("x:" names), MIME type, CRC check, progress and cancellation of an upload.
 */
public final class UploadOptions {
    public final Map<String, String> params;
    public final String mimeType;
    public final boolean checkCrc;
    public final UpProgressHandler progressHandler;
    public final UpCancellationSignal cancellationSignal;

    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
                         UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
        this.params = customVariables(params);
        this.mimeType = mimeType == null || mimeType.length() == 0 ? "application/octet-stream" : mimeType;
        this.checkCrc = checkCrc;
        this.progressHandler = progressHandler;
        this.cancellationSignal = cancellationSignal;
    }

    /** Only the entries named "x:..." with a value are sent. */
    private static Map<String, String> customVariables(Map<String, String> params) {
        Map<String, String> result = new HashMap<String, String>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey().startsWith("x:") && entry.getValue() != null && entry.getValue().length() > 0) {
                    result.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return result;
    }
}
