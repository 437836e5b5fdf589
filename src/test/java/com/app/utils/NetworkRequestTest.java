package com.app.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.lanranor.dkzj.AppConfig;
import com.lanranor.dkzj.info.SimpleInfo;
import com.lanranor.dkzj.info.UploadTokenInfo;
import com.lanranor.dkzj.info.UserInfo;
import com.lanranor.dkzj.info.login.LoginBody;
import com.lanranor.dkzj.info.login.MyUserInfo;
import com.lanranor.dkzj.info_new.PhoneCheckCodeInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import server.Store;
import server.StubServer;

/**
 * Requests through the HTTP layer to the stand-in server started on a free port.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkRequestTest {

    private StubServer server;
    private String savedBase;
    private Application context;

    /** What the callback was given: the text on success, or the error and message. */
    private static class Answer implements HttpRequest.HttpCallback {
        String result;
        Exception error;
        String msg;
        boolean done;
        boolean onMainThread;

        @Override
        public void onSuccess(String result) {
            this.result = result;
            finish();
        }

        @Override
        public void onFailure(Exception e, String msg) {
            this.error = e;
            this.msg = msg;
            finish();
        }

        private void finish() {
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }
    }

    @Before
    public void startServer() throws Exception {
        server = new StubServer(Store.load()).start(0);
        savedBase = AppConfig.getServerBase();
        AppConfig.setServerBase(server.base());
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        AppConfig.setServerBase(savedBase);
        server.stop();
    }

    /** Idles the main looper until the background request has answered. */
    private static Answer await(Answer answer) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!answer.done && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer from the HTTP layer", answer.done);
        return answer;
    }

    private Answer postWithParams(String url, Map<String, Object> params) throws InterruptedException {
        Answer answer = new Answer();
        HttpRequest.postWithParams(context, url, params, answer);
        return await(answer);
    }

    @Test
    public void readReachesTheServerWhateverTheHostAndAnswersOnTheMainThread() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", 1001);
        Answer answer = postWithParams("http://api.family-health.example/json/getMyFaceV2.htm", params);

        assertTrue(answer.onMainThread);
        MyUserInfo info = JsonParser.fromJson(answer.result, MyUserInfo.class);
        assertEquals("1", info.status);
        assertEquals("王小明", info.body.get(0).trueName);
        assertEquals("13800000001", info.body.get(0).username);
        assertEquals(server.base() + "/files/avatar_1001.png", info.body.get(0).user_img);

        // the picture the data names is served by the server itself
        HttpURLConnection image = (HttpURLConnection) new URL(info.body.get(0).user_img).openConnection();
        assertEquals(200, image.getResponseCode());
        assertEquals("image/png", image.getContentType());
        image.disconnect();
    }

    @Test
    public void savedProfileFieldShowsInTheNextRead() throws Exception {
        Answer saved = new Answer();
        NetworkRequest.post(context, "http://api.example/json/updateUserInfo.htm?param=0&value=" + Uri.encode("王大明")
                + "&uid=1001", saved);
        SimpleInfo ack = JsonParser.fromJson(await(saved).result, SimpleInfo.class);
        assertEquals("1", ack.status);

        Answer read = new Answer();
        NetworkRequest.post(context, "http://api.example/json/userInfo.htm?uid=1001", read);
        UserInfo info = JsonParser.fromJson(await(read).result, UserInfo.class);
        assertEquals("王大明", info.body.get(0).trueName);
        assertEquals("13800000001", info.body.get(0).userName);
    }

    @Test
    public void wrongPasswordComesBackAsStatusZeroWithMessage() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("userName", "13800000001");
        params.put("password", "wrong-one");
        Answer answer = new Answer();
        HttpRequest.postWithParamsForString(context, "http://api.example/mavin/login.htm", params, answer);
        await(answer);

        assertNull(answer.error);
        LoginBody body = JsonParser.fromJson(answer.result, LoginBody.class);
        assertEquals("0", body.status);
        assertEquals("用户名或密码错误", body.msg);

        params.put("password", "123456");
        LoginBody ok = JsonParser.fromJson(postWithParams("http://api.example/mavin/login.htm", params).result, LoginBody.class);
        assertEquals("1", ok.status);
        assertEquals(1001L, ok.body.get(0).uid);
    }

    @Test
    public void serverThatCannotBeReachedGivesOnFailureWithErrorAndMessage() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();
        AppConfig.setServerBase("http://127.0.0.1:" + closedPort);

        Answer answer = new Answer();
        NetworkRequest.request(context, "http://api.example/json/getToken.htm", answer);
        await(answer);

        assertNull(answer.result);
        assertNotNull(answer.error.getMessage());
        assertTrue(answer.msg.length() > 0);
        assertTrue(answer.onMainThread);
    }

    @Test
    public void fixedAddressesAreReplacedByTheConfiguredServer() throws Exception {
        assertEquals(server.base() + "/m_shoppingSpecialSubjectPage.html",
                NetworkRequest.toServerUrl("http://192.168.1.116:32768/m_shoppingSpecialSubjectPage.html"));
        assertEquals(server.base() + "/json/guessList.htm?uid=7",
                NetworkRequest.toServerUrl("http://192.168.1.108:8002/json/guessList.htm?uid=7 "));
        assertEquals(server.base() + "/json/search.htm?key=%E7%B3%96&a=%20",
                NetworkRequest.toServerUrl("https://app.backend.example/json/search.htm?key=糖&a=%20"));
    }

    @Test
    public void registrationNeedsTheCodeSentToThePhone() throws Exception {
        Map<String, Object> phone = new HashMap<>();
        phone.put("userName", "13700000009");
        PhoneCheckCodeInfo sent = JsonParser.fromJson(
                postWithParams("http://api.example/json/isTelephoneExistV2.htm", phone).result, PhoneCheckCodeInfo.class);
        assertEquals("1", sent.status);
        String code = sent.body.get(0);

        Map<String, Object> params = new HashMap<>();
        params.put("userName", "13700000009");
        params.put("password", "pass99");
        params.put("code", code.equals("000000") ? "111111" : "000000");
        SimpleInfo refused = JsonParser.fromJson(
                postWithParams("http://app.backend.example/json/register.htm", params).result, SimpleInfo.class);
        assertEquals("0", refused.status);
        assertEquals("验证码错误", refused.msg);

        params.put("code", code);
        SimpleInfo registered = JsonParser.fromJson(
                postWithParams("http://app.backend.example/json/register.htm", params).result, SimpleInfo.class);
        assertEquals("1", registered.status);

        // a registered phone gets no second code, and the new account can log in
        SimpleInfo again = JsonParser.fromJson(
                postWithParams("http://api.example/json/isTelephoneExistV2.htm", phone).result, SimpleInfo.class);
        assertEquals("0", again.status);
        Map<String, Object> login = new HashMap<>();
        login.put("userName", "13700000009");
        login.put("password", "pass99");
        LoginBody body = JsonParser.fromJson(postWithParams("http://api.example/mavin/login.htm", login).result, LoginBody.class);
        assertEquals("1", body.status);
    }

    @Test
    public void uploadedPortraitIsServedAndBecomesTheUsersImage() throws Exception {
        Answer tokenAnswer = new Answer();
        NetworkRequest.post(context, "http://api.example/json/getAppImagesUpToken.htm?buffix=jpg&func=userImg", tokenAnswer);
        UploadTokenInfo token = JsonParser.fromJson(await(tokenAnswer).result, UploadTokenInfo.class);
        String key = token.body.get(0).key;

        // what the qiniu stand-in sends
        byte[] picture = {1, 2, 3, 4, 5};
        HttpURLConnection upload = (HttpURLConnection) new URL(server.base() + "/qiniu/upload?key=" + Uri.encode(key)
                + "&token=" + token.body.get(0).token + "&x:uid=1002").openConnection();
        upload.setDoOutput(true);
        upload.setRequestProperty("Content-Type", "application/octet-stream");
        OutputStream out = upload.getOutputStream();
        out.write(picture);
        out.close();
        assertEquals(200, upload.getResponseCode());
        upload.disconnect();

        Map<String, Object> params = new HashMap<>();
        params.put("uid", 1002);
        MyUserInfo info = JsonParser.fromJson(
                postWithParams("http://api.example/json/getMyFaceV2.htm", params).result, MyUserInfo.class);
        assertEquals(server.base() + "/files/" + key, info.body.get(0).user_img);
        HttpURLConnection served = (HttpURLConnection) new URL(info.body.get(0).user_img).openConnection();
        assertArrayEquals(picture, read(served.getInputStream()));
        served.disconnect();

        // a token the server did not issue is refused
        HttpURLConnection forged = (HttpURLConnection) new URL(server.base() + "/qiniu/upload?key=x.jpg&token=forged")
                .openConnection();
        forged.setDoOutput(true);
        forged.getOutputStream().write(picture);
        assertEquals(401, forged.getResponseCode());
        forged.disconnect();
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }
}
