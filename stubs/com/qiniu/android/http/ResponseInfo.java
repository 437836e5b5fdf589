// Stand-in for the Qiniu upload SDK (com.qiniu.android): the outcome of an upload request.
package com.qiniu.android.http;

import java.util.Locale;

/**
 * HTTP status (or a negative code for a failure before any answer), request id, host, duration
 * and error message of an upload.
 */
public final class ResponseInfo {
    public static final int ZeroSizeFile = -6;
    public static final int InvalidToken = -5;
    public static final int InvalidArgument = -4;
    public static final int InvalidFile = -3;
    public static final int Cancelled = -2;
    public static final int NetworkError = -1;

    public final int statusCode;
    public final String reqId;
    public final String host;
    public final double duration;
    public final String error;

    public ResponseInfo(int statusCode, String reqId, String host, double duration, String error) {
        this.statusCode = statusCode;
        this.reqId = reqId;
        this.host = host;
        this.duration = duration;
        this.error = error;
    }

    public static ResponseInfo zeroSize(String desc) {
        return new ResponseInfo(ZeroSizeFile, "", "", 0, desc);
    }

    public static ResponseInfo invalidToken(String desc) {
        return new ResponseInfo(InvalidToken, "", "", 0, desc);
    }

    public static ResponseInfo invalidArgument(String desc) {
        return new ResponseInfo(InvalidArgument, "", "", 0, desc);
    }

    public static ResponseInfo fileError(Exception e) {
        return new ResponseInfo(InvalidFile, "", "", 0, e.getMessage());
    }

    public static ResponseInfo cancelled() {
        return new ResponseInfo(Cancelled, "", "", 0, "cancelled by user");
    }

    public static ResponseInfo networkError(String host, String desc) {
        return new ResponseInfo(NetworkError, "", host, 0, desc);
    }

    /** The upload was stored: HTTP 200 and no error. */
    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    public boolean isCancelled() {
        return statusCode == Cancelled;
    }

    @Override
    public String toString() {
        return String.format(Locale.ENGLISH, "{ResponseInfo:status:%d, reqId:%s, host:%s, duration:%.3f s, error:%s}",
                statusCode, reqId, host, duration, error);
    }
}
