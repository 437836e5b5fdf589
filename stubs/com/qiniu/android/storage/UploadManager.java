// Stand-in for the Qiniu upload SDK (com.qiniu.android): uploads to the stand-in server on this machine.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.lanranor.dkzj.AppConfig;
import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Uploads a file or bytes: POST &lt;server&gt;/qiniu/upload?key=..&amp;token=..&amp;x:..=.. with the raw
 * bytes, to the server AppConfig names. The JSON answer goes to the handler on the main thread.
 */
public final class UploadManager {
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 30000;

    public UploadManager() {
    }

    public void put(String filePath, String key, String token, UpCompletionHandler completionHandler,
                    UploadOptions options) {
        put(new File(filePath), key, token, completionHandler, options);
    }

    public void put(final File file, final String key, final String token,
                    final UpCompletionHandler completionHandler, final UploadOptions options) {
        if (completionHandler == null) {
            throw new IllegalArgumentException("no UpCompletionHandler");
        }
        ResponseInfo invalid = null;
        if (file == null) {
            invalid = ResponseInfo.invalidArgument("no input data");
        } else if (token == null || token.length() == 0) {
            invalid = ResponseInfo.invalidToken("no token");
        } else if (!file.isFile()) {
            invalid = ResponseInfo.fileError(new IOException("file not found: " + file));
        } else if (file.length() == 0) {
            invalid = ResponseInfo.zeroSize("file is empty");
        }
        if (invalid != null) {
            complete(completionHandler, key, invalid, null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] data;
                try {
                    // Reads the whole file into memory and sends it in one request, unlike the
                    // Qiniu SDK, which sends large files in blocks that can resume.
                    data = readAll(file);
                } catch (IOException e) {
                    complete(completionHandler, key, ResponseInfo.fileError(e), null);
                    return;
                }
                upload(data, key, token, completionHandler, options);
            }
        }, "qiniu-upload").start();
    }

    public void put(final byte[] data, final String key, final String token,
                    final UpCompletionHandler completionHandler, final UploadOptions options) {
        if (completionHandler == null) {
            throw new IllegalArgumentException("no UpCompletionHandler");
        }
        if (data == null) {
            complete(completionHandler, key, ResponseInfo.invalidArgument("no input data"), null);
            return;
        }
        if (token == null || token.length() == 0) {
            complete(completionHandler, key, ResponseInfo.invalidToken("no token"), null);
            return;
        }
        if (data.length == 0) {
            complete(completionHandler, key, ResponseInfo.zeroSize("data is empty"), null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(data, key, token, completionHandler, options);
            }
        }, "qiniu-upload").start();
    }

    /** Runs on a background thread: sends the bytes and hands the answer on. */
    private void upload(byte[] data, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        UploadOptions opts = options != null ? options : new UploadOptions(null, null, false, null, null);
        // Cancellation is checked only here, before sending, whereas the Qiniu SDK also checks it
        // while the upload runs.
        if (opts.cancellationSignal != null && opts.cancellationSignal.isCancelled()) {
            complete(handler, key, ResponseInfo.cancelled(), null);
            return;
        }
        String base = AppConfig.getServerBase();
        if (base == null || base.length() == 0) {
            complete(handler, key, ResponseInfo.networkError("", "no upload server set"), null);
            return;
        }
        long start = System.currentTimeMillis();
        HttpURLConnection connection = null;
        String host = base;
        try {
            // Posts the raw bytes, with the MIME type as Content-Type, to AppConfig's server,
            // unlike the Qiniu SDK, which posts a multipart form to Qiniu's upload hosts; checkCrc
            // is ignored here.
            URL url = new URL(uploadUrl(base, key, token, opts.params));
            host = url.getHost();
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", opts.mimeType);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(data);
            } finally {
                out.close();
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String body = in == null ? "" : new String(readAll(in), "UTF-8");
            String reqId = connection.getHeaderField("X-Reqid");
            double duration = (System.currentTimeMillis() - start) / 1000.0;
            JSONObject json = parse(body);
            if (status == 200 && json != null) {
                if (opts.progressHandler != null) {
                    // Progress is told once, as 1.0, after success, unlike the Qiniu SDK, which
                    // reports it as the bytes go out.
                    progress(opts.progressHandler, key);
                }
                complete(handler, key, new ResponseInfo(status, reqId, host, duration, null), json);
            } else {
                String error = json != null ? json.optString("error", body) : (status == 200 ? "bad response" : body);
                complete(handler, key, new ResponseInfo(status, reqId, host, duration, error), null);
            }
        } catch (IOException e) {
            complete(handler, key, ResponseInfo.networkError(host, e.getMessage()), null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String uploadUrl(String base, String key, String token, Map<String, String> params)
            throws UnsupportedEncodingException {
        StringBuilder url = new StringBuilder(base);
        if (base.endsWith("/")) {
            url.setLength(url.length() - 1);
        }
        url.append("/qiniu/upload?token=").append(URLEncoder.encode(token, "UTF-8"));
        if (key != null) {
            url.append("&key=").append(URLEncoder.encode(key, "UTF-8"));
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            url.append('&').append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return url.toString();
    }

    private static JSONObject parse(String body) {
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            return null;
        }
    }

    private static byte[] readAll(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void progress(final UpProgressHandler handler, final String key) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.progress(key, 1.0);
            }
        });
    }

    private static void complete(final UpCompletionHandler handler, final String key, final ResponseInfo info,
                                 final JSONObject response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.complete(key, info, response);
            }
        });
    }
}
