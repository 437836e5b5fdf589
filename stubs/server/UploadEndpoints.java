// Stand-in backend server (no published backend can be had): upload tokens and the upload the qiniu stand-in sends.
package server;

import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * getAppImagesUpToken.htm / getAppVideoUpToken.htm hand out a token and a file key; the upload
 * (POST /qiniu/upload, see StubServer) stores the file under the key, records it in the table
 * "accessory" and, for func=userImg, makes it the uploader's portrait.
 */
public final class UploadEndpoints {

    private UploadEndpoints() {
    }

    static void register(StubServer server) {
        server.add("getAppImagesUpToken.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return issueToken(request, "jpg");
            }
        });
        server.add("getAppVideoUpToken.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return issueToken(request, "mp4");
            }
        });
        server.add(StubServer.UPLOAD, new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) throws Exception {
                return upload(request);
            }
        });
    }

    /** Params buffix (file extension), func (what the file is for), uid. */
    static Map<String, Object> issueToken(Request request, String defaultSuffix) {
        String suffix = request.param("buffix", defaultSuffix);
        String func = request.param("func", "file");
        String token = UUID.randomUUID().toString().replace("-", "");
        String key = func + "/" + System.currentTimeMillis() + "_" + token.substring(0, 8) + "." + suffix;
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("token", token);
        row.put("key", key);
        row.put("func", func);
        row.put("uid", request.uid());
        request.store.insert("uploadTokens", null, row);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("token", token);
        body.put("key", key);
        return StubServer.ok("", body);
    }

    static Map<String, Object> upload(Request request) throws Exception {
        Store store = request.store;
        Map<String, Object> token = store.find("uploadTokens", "token", request.param("token"));
        if (token == null) {
            throw new StubServer.Refusal(401, error("invalid token"));
        }
        if (request.body.length == 0) {
            throw new StubServer.Refusal(400, error("empty file"));
        }
        String key = request.param("key", Store.text(token.get("key")));
        String path = StubServer.FILES + key;
        store.putFile(key, request.body, contentType(key));

        Map<String, Object> accessory = new LinkedHashMap<>();
        accessory.put("key", key);
        accessory.put("url", path);
        accessory.put("uid", request.param("x:uid", Store.text(token.get("uid"))));
        accessory.put("func", token.get("func"));
        store.insert("accessory", "accessoryId", accessory);

        if ("userImg".equals(token.get("func"))) {
            Map<String, Object> user = store.find("users", "uid", accessory.get("uid"));
            if (user != null) {
                user.put("user_img", path);
            }
        }

        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("key", key);
        // The hash here is the lowercase hex SHA-1 of the body, unlike qiniu, whose hash is its
        // own etag: a URL-safe Base64 value built on SHA-1 with a leading prefix byte. So a hash
        // from this server never equals the one qiniu would give for the same file.
        answer.put("hash", sha1(request.body));
        answer.put("accessoryId", accessory.get("accessoryId"));
        answer.put("url", path);
        answer.put("domain", StubServer.FILES);
        answer.put("good_url", path);
        answer.put("fsize", request.body.length);
        return answer;
    }

    private static Map<String, Object> error(String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("error", message);
        return answer;
    }

    private static String contentType(String key) {
        String lower = key.toLowerCase();
        if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (lower.endsWith(".gif")) {
            return "image/gif";
        } else if (lower.endsWith(".mp4")) {
            return "video/mp4";
        } else if (lower.endsWith(".mp3") || lower.endsWith(".amr")) {
            return "audio/mpeg";
        }
        return "application/octet-stream";
    }

    private static String sha1(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
