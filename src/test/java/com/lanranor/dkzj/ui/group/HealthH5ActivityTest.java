/*
 * Walks a value from a device's H5 page to the server and back, with a HealthDataServer created
 * for USER. DataControlActivity lists five entries, and a tap on the first starts
 * CommonH5Activity. That page's share button starts HealthH5Activity for a result. The test
 * fetches the add page's HTML itself, posts the form as the page would, and checks the saved value
 * with values(). It then hands the add page's result to the device page by hand and fetches the
 * reloaded page to find the value.
 */
package com.lanranor.dkzj.ui.group;

import static com.lanranor.dkzj.ui.datahealth.input_data.HealthDataServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui.datahealth.DataControlActivity;
import com.lanranor.dkzj.ui.datahealth.input_data.HealthDataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * 添加数据 from a device's H5 page: the add button opens the group's add page in HealthH5Activity,
 * what is posted there is saved by saveOneBodyMeta.htm, and leaving it reloads the device page,
 * which then shows the value.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthH5ActivityTest {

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

    /**
     * The shadow keeps the last URL passed to the WebView. The test fetches each page itself from
     * that URL, since its content is checked by reading the HTML.
     */
    private static String loaded(android.app.Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read blocks until at least one byte arrives or the stream ends, so with a 4096-byte
        // buffer it does not return 0, and -1 ends the loop.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        // Decoded as UTF-8 so the Chinese labels in the page can be matched.
        return out.toString("UTF-8");
    }

    @Test
    public void aValueAddedOnTheGroupsPageShowsOnTheDevicePage() throws Exception {
        final DataControlActivity devices = Robolectric.buildActivity(DataControlActivity.class,
                new Intent().putExtra("isFirend", false)).setup().get();
        final ListView list = devices.findViewById(R.id.id_data_list);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Five entries mark the device list as loaded; entry 0 is the one tapped below.
                return list.getAdapter() != null && list.getAdapter().getCount() == 5;
            }
        });
        // The view comes fresh from the adapter and is passed only as the clicked view; position 0
        // is what selects the entry.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        CommonH5Activity sugar = Robolectric.buildActivity(CommonH5Activity.class,
                shadowOf(devices).getNextStartedActivityForResult().intent).setup().get();
        // The URL itself is the assertion message, so a failure shows what was actually loaded.
        assertTrue(loaded(sugar), loaded(sugar).endsWith("/d_/Native/bloodSugarDatav1.html?uid=1001"));

        sugar.findViewById(R.id.im_share).performClick();
        ShadowActivity.IntentForResult add = shadowOf(sugar).getNextStartedActivityForResult();
        assertEquals(HealthH5Activity.class.getName(), add.intent.getComponent().getClassName());
        HealthH5Activity page = Robolectric.buildActivity(HealthH5Activity.class, add.intent).setup().get();
        String address = loaded(page);
        // The add page must come from the in-process server's base address and ask for this user
        // with type 3.
        assertTrue(address, address.startsWith(server.server.base())
                && address.endsWith("/NativeApp_addDataPart3_mixItem.html?uid=1001&type=3"));
        String form = read(new URL(address).openStream());
        assertTrue(form, form.contains("餐后血糖") && form.contains("action=\"saveOneBodyMeta.htm\""));

        // the user fills in the page's form for 餐后血糖 and sends it
        HttpURLConnection post = (HttpURLConnection) new URL(new URL(address), "saveOneBodyMeta.htm").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream body = post.getOutputStream();
        // The body is form-encoded, matching the Content-Type set above: user, metric name and
        // value.
        body.write("uid=1001&data=afterMealBloodSugar&value=7.8".getBytes("UTF-8"));
        body.close();
        assertTrue(read(post.getInputStream()).contains("\"status\":\"1\""));
        // Exactly one value is stored for this metric, so the post saved one row and nothing else
        // saved one for this user.
        assertEquals(Arrays.asList("7.8"), server.values(USER, "afterMealBloodSugar"));

        page.findViewById(R.id.im_fanhui).performClick();
        assertTrue(page.isFinishing());
        // The back button finishes the add page with the extra add set to true.
        assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("add", false));
        ((WebView) sugar.findViewById(R.id.webView)).loadUrl("about:blank");
        // Hands the device page the add page's result code and intent as the answer to the started
        // request.
        shadowOf(sugar).receiveResult(add.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertTrue(loaded(sugar), loaded(sugar).endsWith("/d_/Native/bloodSugarDatav1.html?uid=1001"));
        String shown = read(new URL(loaded(sugar)).openStream());
        // The reloaded device page, fetched from the server, now lists 餐后血糖 with the value 7.8.
        assertTrue(shown, shown.contains("餐后血糖") && shown.contains("7.8"));
    }
}
