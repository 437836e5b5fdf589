package com.app.utils;

/**
 * The HTTP layer under the name some screens use; the work is done by NetworkRequest.
 */
public class HttpRequest extends NetworkRequest {

    /** Callback under the name these screens use. */
    public interface HttpCallback extends Callback {
    }
}
