package com.app.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanranor.dkzj.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends the app's requests to the backend as form posts on a background thread and hands the
 * answer to the callback on the main thread.
 */
public class NetworkRequest {

    /**
     * Milliseconds: 15 s applied separately to connecting and to reading.
     */
    private static final int TIMEOUT = 15000;
    private static final String FAILURE_MSG = "网络不给力，请稍后再试";

    /**
     * Answer of a request: the body text on success, the error and a message to show otherwise.
     */
    public interface Callback {
        void onSuccess(String result);

        void onFailure(Exception e, String msg);
    }

    /** Posts to a URL that carries its parameters in the query string. */
    public static void post(Context context, String url, Callback callback) {
        // A null map encodes to an empty body, so this is still a POST, just without form fields.
        send(url, null, callback);
    }

    /** Posts the parameters as a form. */
    public static void post(Context context, String url, Map<String, ?> params, Callback callback) {
        send(url, params, callback);
    }

    /** Posts the parameters as a form. */
    public static void postWithParams(Context context, String url, Map<String, ?> params, Callback callback) {
        send(url, params, callback);
    }

    /** Posts the parameters as a form; the answer is handed on as text. */
    public static void postWithParamsForString(Context context, String url, Map<String, ?> params, Callback callback) {
        send(url, params, callback);
    }

    /** Requests a URL that carries its parameters in the query string. */
    public static void request(Context context, String url, Callback callback) {
        send(url, null, callback);
    }

    /** Requests a URL with the parameters as a form. */
    public static void request(Context context, String url, Map<String, ?> params, Callback callback) {
        send(url, params, callback);
    }

    private static void send(final String url, final Map<String, ?> params, final Callback callback) {
        // Encoded on the caller's thread before the task is queued, so later changes to the map do
        // not reach the request.
        final String form = encode(params);
        ThreadPoolUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String result = execute(toServerUrl(url), form);
                    // Results and failures are both posted to the main looper, so the callback
                    // runs on the UI thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // With a null callback the request is still sent and its answer
                            // dropped.
                            if (callback != null) {
                                callback.onSuccess(result);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Logs the URL as given, not the rewritten one.
                    LogUtil.logError("NetworkRequest", url + " " + e);
                    // callers read the error's message, so it always has one
                    final Exception error = e.getMessage() != null ? e : new IOException(e.toString(), e);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFailure(error, FAILURE_MSG);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Replaces scheme, host and port of the URL with those of the configured server, and quotes
     * the characters a URL may not hold as they are (escapes already in it are kept).
     */
    static String toServerUrl(String url) throws UnsupportedEncodingException {
        String given = url.trim();
        int scheme = given.indexOf("://");
        int start = scheme < 0 ? 0 : given.indexOf('/', scheme + 3);
        String rest = start < 0 ? "/" : given.substring(start);
        StringBuilder target = new StringBuilder(AppConfig.getServerBase().replaceAll("/+$", ""));
        // Steps by code point so a surrogate pair is encoded as one 4-byte UTF-8 character rather
        // than two broken halves.
        for (int i = 0; i < rest.length(); i += Character.charCount(rest.codePointAt(i))) {
            int c = rest.codePointAt(i);
            // Printable ASCII passes except space and "<>\^`{|}. '%' passes too, so "%20" stays as
            // it is; a space becomes %20 and "é" becomes %C3%A9.
            if (c > ' ' && c < 127 && "\"<>\\^`{|}".indexOf(c) < 0) {
                target.append((char) c);
            } else {
                for (byte b : new String(Character.toChars(c)).getBytes("UTF-8")) {
                    // b & 0xff gives the unsigned byte 0 to 255, so each byte prints as two hex
                    // digits.
                    target.append('%').append(String.format("%02X", b & 0xff));
                }
            }
        }
        return target.toString();
    }

    /**
     * The address a WebView loads for a page URL: http(s) URLs go to the configured server as
     * requests do; others (javascript:, file:///android_asset) are returned as they are.
     */
    public static String toPageUrl(String url) {
        // The scheme matches case-insensitively after trimming; null and other schemes pass
        // through unchanged.
        if (url == null || !url.trim().matches("(?i)https?://.*")) {
            return url;
        }
        try {
            return toServerUrl(url);
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }

    private static String execute(String url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // Every request is a POST, including those sent through the request methods.
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            byte[] body = form.getBytes("UTF-8");
            // Sends a Content-Length instead of chunks; it must be set before getOutputStream.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            int code = connection.getResponseCode();
            // Any status other than 200 is a failure, 204 included.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " " + url);
            }
            return read(connection.getInputStream());
        } finally {
            // Runs even when writing or reading throws, so the connection is released either way.
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        // Decoded as UTF-8 whatever charset the response declares.
        return bytes.toString("UTF-8");
    }

    private static String encode(Map<String, ?> params) {
        StringBuilder form = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // Entries with a null key or value are left out, not sent as "null".
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                if (form.length() > 0) {
                    form.append('&');
                }
                // URLEncoder gives form encoding, so {"a":"x y","b":1} becomes "a=x+y&b=1"; values
                // go through String.valueOf.
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return form.toString();
    }
}
