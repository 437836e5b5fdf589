package com.lanranor.dkzj.ui.xiaozu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.lanranor.dkzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The ranking page the group page opens: the WebView loads it from the configured server, not
 * from the host the code names, and the server answers it as an HTML page built from its data.
 */
@RunWith(RobolectricTestRunner.class)
public class WebRankingActivityTest {

    private GroupServer server;

    @Before
    public void setUp() throws Exception {
        server = new GroupServer(1001);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theRankingPageLoadsFromTheServerAsHtml() throws Exception {
        // as XiaoZuDetailsActivity builds it for group 1
        Intent intent = new Intent().putExtra("qUrl", "http://rank.example/d_/Native/ranking/rank.html?uid=1001&sid=1");
        WebRankingActivity activity = Robolectric.buildActivity(WebRankingActivity.class, intent).setup().get();

        String loaded = shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
        // The loaded URL must be the configured base plus the same path and query.
        assertEquals(server.server.base() + "/d_/Native/ranking/rank.html?uid=1001&sid=1", loaded);

        // The WebView here only records the URL, so the page is fetched directly.
        HttpURLConnection connection = (HttpURLConnection) new URL(loaded).openConnection();
        assertEquals(200, connection.getResponseCode());
        assertTrue(connection.getContentType(), connection.getContentType().startsWith("text/html"));
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buffer)) > 0; ) {
            page.write(buffer, 0, n);
        }
        // Decoded as UTF-8 so the Chinese names below compare as text.
        String html = page.toString("UTF-8");
        // the group's name and its members, from the seed data
        assertTrue(html, html.contains("控糖互助小组") && html.contains("王小明") && html.contains("陈营养师"));
    }
}
