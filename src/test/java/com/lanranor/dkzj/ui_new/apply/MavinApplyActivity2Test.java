/*
 * Runs MavinApplyActivity2 against a SignServer, feeding picked photos to onActivityResult as the
 * album picker would. The tests then read the server's "accessory" and "mavinApplies" rows. The
 * first test uploads two ID-card photos and submits. It checks that the application names the last
 * two uploads, then follows the result page to the login. The second test points the app at a
 * closed port and checks that a failed upload leaves only the add cell.
 */
package com.lanranor.dkzj.ui_new.apply;

import static com.lanranor.dkzj.ui_new.home.SignServer.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.app.utils.TextToastShadow;
import com.lanranor.dkzj.AppConfig;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui.user.LoginActivity;
import com.lanranor.dkzj.ui_new.home.SignServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Certification step 2: the ID-card photos picked are uploaded, the application names the
 * uploaded pictures, and the result page leads back to the login, through the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextToastShadow.class)
public class MavinApplyActivity2Test {

    /**
     * The submitted application is found in "mavinApplies" by this phone number.
     */
    private static final String PHONE = "13700000010";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private SignServer server;

    @Before
    public void setUp() throws Exception {
        server = new SignServer(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Picks the photo for the ID-card slot as the album picker answers. */
    private void pickIdCard(MavinApplyActivity2 activity, int slot, File photo) throws Exception {
        // The ID-card grid's add button is iv_add1, unlike the certificate grid's iv_add.
        pick(activity, R.id.id_grid_idcard, R.id.iv_add1, slot, photo);
    }

    /** Taps the add cell at slot of the grid and picks the photo as the album picker answers. */
    private void pick(MavinApplyActivity2 activity, int grid, int add, int slot, File photo) throws Exception {
        GridView cells = activity.findViewById(grid);
        // The add cell is clicked before the result is delivered, in the order a user's tap and
        // the picker's reply would come.
        cells.getAdapter().getView(slot, null, cells).findViewById(add).performClick();
        // Request code 233 with a one-path SELECTED_PHOTOS list forms the picker's reply.
        activity.onActivityResult(233, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList(photo.getPath()))));
        // the upload's answer reaches the screen on the main thread and closes the loading dialog
        final Dialog loading = ShadowDialog.getLatestDialog();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !loading.isShowing();
            }
        });
    }

    @Test
    public void theUploadedIdCardPhotosAreTheOnesTheApplicationNames() throws Exception {
        File photo = folder.newFile("card.png");
        // The photo's bytes are copied from the server's stored post_1.png, so the upload carries
        // real image data.
        Files.write(photo.toPath(), server.server.store().getFile("post_1.png").data);
        // The list is taken in the order name, birth date, "0", phone, and trueName is later
        // checked against its first entry.
        ArrayList<String> userInfos = new ArrayList<>(Arrays.asList("钱医生", "1980-05-06", "0", PHONE));
        MavinApplyActivity2 activity = Robolectric.buildActivity(MavinApplyActivity2.class,
                new Intent().putStringArrayListExtra("userInfos", userInfos)).setup().get();

        pickIdCard(activity, 0, photo);
        pickIdCard(activity, 1, photo);
        List<Map<String, Object>> uploads = server.server.store().rows("accessory");
        // Each upload appends an "accessory" row, so the last two rows are slot 0 (front) and slot
        // 1 (back), in pick order.
        String front = String.valueOf(uploads.get(uploads.size() - 2).get("accessoryId"));
        String back = String.valueOf(uploads.get(uploads.size() - 1).get("accessoryId"));

        ((EditText) activity.findViewById(R.id.id_et_content)).setText("注册营养师");
        activity.findViewById(R.id.id_btn_submit).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Submission is asynchronous, so the test waits for a row keyed by PHONE.
                return server.row("mavinApplies", "phone", PHONE) != null;
            }
        });
        Map<String, Object> apply = server.row("mavinApplies", "phone", PHONE);
        assertEquals(front, apply.get("sfz1"));
        assertEquals(back, apply.get("sfz2"));
        assertEquals("钱医生", apply.get("trueName"));

        // the result page, whose button leads back to the login
        final Intent[] result = new Intent[1];
        final MavinApplyActivity2 form = activity;
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Started activities are drained one by one, since others may precede the result
                // page; the loop stops at the first match.
                for (Intent started = shadowOf(form).getNextStartedActivity(); started != null && result[0] == null;
                     started = shadowOf(form).getNextStartedActivity()) {
                    if (MavinApplyResultActivity.class.getName().equals(started.getComponent().getClassName())) {
                        result[0] = started;
                    }
                }
                return result[0] != null;
            }
        });
        // The result page is built from the captured intent so it gets the extras the form sent.
        MavinApplyResultActivity page = Robolectric.buildActivity(MavinApplyResultActivity.class, result[0]).setup().get();
        page.findViewById(R.id.id_btn_ok).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCertificatePhotoWhoseUploadFailsIsNotListed() throws Exception {
        File photo = folder.newFile("certificate.png");
        Files.write(photo.toPath(), server.server.store().getFile("post_1.png").data);
        MavinApplyActivity2 activity = Robolectric.buildActivity(MavinApplyActivity2.class, new Intent()
                .putStringArrayListExtra("userInfos", new ArrayList<>(Arrays.asList("钱医生", "1980-05-06", "0", PHONE))))
                .setup().get();
        // the network is down when the photo is picked
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        // The server base is switched before the pick, so this photo's upload is the one that
        // fails.
        AppConfig.setServerBase("http://127.0.0.1:" + socket.getLocalPort());
        pick(activity, R.id.id_grid_certificate, R.id.iv_add, 0, photo);
        // only the add cell: no photo without an id, which a delete would take another's id for
        GridView certificates = activity.findViewById(R.id.id_grid_certificate);
        // A count of 1 means only the add cell is left.
        assertEquals(1, certificates.getAdapter().getCount());
    }
}
