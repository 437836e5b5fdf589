/*
 * Opens DataControlActivity for user 1001 against a HealthDataServer and checks its header, its
 * five device rows and where a tapped row leads. A blood-pressure row starts CommonH5Activity for
 * a result. The test builds that activity from the captured intent, reads the URL its WebView
 * loaded and fetches the same path from the server to see that the page carries the stored values.
 * Another test opens the page for a member while a different uid is stored. A third saves a new
 * value on the server and calls onRefresh to see it replace the old one.
 */
package com.lanranor.dkzj.ui.datahealth;

import static com.lanranor.dkzj.ui.datahealth.input_data.HealthDataServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utils.SpUtils;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui.bledata.ui.ExerciseActivity;
import com.lanranor.dkzj.ui.datahealth.input_data.HealthDataServer;
import com.lanranor.dkzj.ui.group.CommonH5Activity;

import server.LoggedInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * 个人数据: the bound devices with their last values come from bindingEquipment.htm, the exam
 * code from userTjCode.htm; a device opens its H5 page, which the stand-in server builds from the
 * same values, or the band's page.
 */
@RunWith(RobolectricTestRunner.class)
public class DataControlActivityTest {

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
    public void showsTheDevicesAndOpensTheirPages() throws Exception {
        Intent start = new Intent().putExtra("isFirend", false);
        final DataControlActivity page = Robolectric.buildActivity(DataControlActivity.class, start).setup().get();
        final ListView list = page.findViewById(R.id.id_data_list);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for both loads: the device list with five rows and a non-empty exam-code
                // header.
                return list.getAdapter() != null && list.getAdapter().getCount() == 5
                        && ((TextView) page.findViewById(R.id.id_tv_mavin_tjcode)).length() > 0;
            }
        });
        assertEquals("体检编号：TJ20260001", ((TextView) page.findViewById(R.id.id_tv_mavin_tjcode)).getText().toString());
        assertEquals("王小明", ((TextView) page.findViewById(R.id.id_tv_mavin_name)).getText().toString());
        // Row 1 is the blood-pressure device; getView with a null convertView builds a fresh row
        // from the adapter's current data.
        TextView pressure = list.getAdapter().getView(1, null, list).findViewById(R.id.id_tv_num1);
        assertEquals("118", pressure.getText().toString());

        // The click is expected to start an activity for a result, which the shadow captures
        // instead of launching.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent h5 = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(CommonH5Activity.class.getName(), h5.getComponent().getClassName());
        CommonH5Activity web = Robolectric.buildActivity(CommonH5Activity.class, h5).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/d_/Native/bloodpressDatav1.html?uid=1001"));
        // The loaded URL's path from "/d_/" onward is appended to the server's base, so the fetch
        // reaches the same page whatever host the URL names.
        String html = fetch(server.server.base() + url.substring(url.indexOf("/d_/")));
        assertTrue(html, html.contains("收缩压") && html.contains("118") && html.contains("76"));

        // Row 2 leads to the band's ExerciseActivity, started without a result.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertEquals(ExerciseActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openedByTheExpertForAMemberShowsTheMembersHeader() throws Exception {
        // Stores 2001 as the uid while the userId extra names 1001, so the header must come from
        // the member named in the intent.
        SpUtils.saveLong("uid", 2001, RuntimeEnvironment.getApplication());
        Intent start = new Intent().putExtra("isFirend", false).putExtra("userId", "" + USER);
        final DataControlActivity page = Robolectric.buildActivity(DataControlActivity.class, start).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) page.findViewById(R.id.id_tv_mavin_tjcode)).length() > 0;
            }
        });
        assertEquals("王小明", ((TextView) page.findViewById(R.id.id_tv_mavin_name)).getText().toString());
        assertEquals("体检编号：TJ20260001", ((TextView) page.findViewById(R.id.id_tv_mavin_tjcode)).getText().toString());
    }

    /**
     * Reads the whole response in 4096-byte chunks and decodes it as UTF-8, so the Chinese labels
     * compare correctly; the loop ends when read returns -1 at end of stream.
     */
    static String fetch(String address) throws Exception {
        InputStream in = new URL(address).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    @Test
    public void aRefreshShowsTheNewValues() throws Exception {
        final DataControlActivity page = Robolectric.buildActivity(DataControlActivity.class,
                new Intent().putExtra("isFirend", false)).setup().get();
        final ListView list = page.findViewById(R.id.id_data_list);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 5;
            }
        });
        // Changes the stored systolic value on the server behind the activity, so only a reload
        // can show 125.
        LoggedInServer.post(server.server, "saveOneBodyMeta.htm", "uid", USER, "data", "hypertension", "value", "125");
        // Calls the refresh entry point directly; the await below rebuilds row 1 until it reads
        // 125.
        page.onRefresh();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView pressure = list.getAdapter().getView(1, null, list).findViewById(R.id.id_tv_num1);
                return "125".equals(pressure.getText().toString());
            }
        });
    }
}
