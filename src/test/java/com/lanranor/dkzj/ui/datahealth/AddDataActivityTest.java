/*
 * Exercises the add-data screen for the weight metric (Tizhong) against a HealthDataServer holding
 * data for user 1001. Saving with an empty input must give a toast without finishing. Saving 65.8
 * must finish the screen, append the value after the server's existing 66.5, and start
 * CommonH5Activity. The test then builds that activity from the started intent, reads the URL its
 * WebView loaded, and fetches the same page from the server to see the new value in it.
 */
package com.lanranor.dkzj.ui.datahealth;

import static com.lanranor.dkzj.ui.datahealth.input_data.HealthDataServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui.datahealth.input_data.HealthDataServer;
import com.lanranor.dkzj.ui.group.CommonH5Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * 添加数据: an empty value is refused on the screen, a value is saved by saveOneBodyMeta.htm and
 * the metric's H5 page opens on the next read of it.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDataActivityTest {

    private static final long USER = 1001;
    private HealthDataServer server;

    @Before
    public void setUp() throws Exception {
        server = new HealthDataServer(USER);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void savesTheValueAndShowsItsPage() throws Exception {
        // The extras name the metric key, its title, its unit and the user, with the uid passed as
        // a string.
        Intent start = new Intent().putExtra("from", "data").putExtra("dataJson", "Tizhong")
                .putExtra("title", "体重").putExtra("uid", USER + "").putExtra("unit", "kg");
        final AddDataActivity add = Robolectric.buildActivity(AddDataActivity.class, start).setup().get();
        add.findViewById(R.id.id_btn_save).performClick();
        // The empty save is refused at once on the screen, so the toast is read without waiting.
        assertEquals("数据不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.id_et_input)).setText("65.8");
        add.findViewById(R.id.id_btn_save).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return add.isFinishing();
            }
        });
        // The server already holds 66.5 for this user and metric, so the saved value must come
        // second.
        assertEquals(Arrays.asList("66.5", "65.8"), server.values(USER, "Tizhong"));
        Intent page = shadowOf(add).getNextStartedActivity();
        assertEquals(CommonH5Activity.class.getName(), page.getComponent().getClassName());
        CommonH5Activity web = Robolectric.buildActivity(CommonH5Activity.class, page).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        // The page must be the single-metric page, with this user and metric in its query string.
        assertTrue(url, url.endsWith("/NativeApp_soloDataShowPart3.html?uid=1001&type=Tizhong"));
        // Keeps only the last path segment, query included, and requests it again under the
        // server's base, so the fetched HTML reflects the data as saved.
        String html = DataControlActivityTest.fetch(server.server.base() + "/json/DemoLiveRadio/" + url.substring(url.lastIndexOf('/') + 1));
        assertTrue(html, html.contains("体重") && html.contains("65.8"));
    }
}
