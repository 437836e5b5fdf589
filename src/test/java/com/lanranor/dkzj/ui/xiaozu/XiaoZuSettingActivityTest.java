/*
 * Drives group 1's settings screen as its admin (user 2001), against a GroupServer made for each
 * test. open returns the ActivityController, so a test can pause and resume the screen, and waits
 * until the group's name is filled in. openFrom clicks a setting, checks which screen the click
 * started and builds that screen from the intent. sheet finds the ListView of a choice dialog in
 * its view tree. Results are checked in the views and in the server's store.
 */
package com.lanranor.dkzj.ui.xiaozu;

import static com.lanranor.dkzj.ui.xiaozu.GroupServer.adapter;
import static com.lanranor.dkzj.ui.xiaozu.GroupServer.await;
import static com.lanranor.dkzj.ui.xiaozu.GroupServer.row;
import static com.lanranor.dkzj.ui.xiaozu.GroupServer.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utils.TextToastShadow;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.GongGaoInfo;
import com.lanranor.dkzj.ui.datahealth.CommentDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * A group's settings as its admin opens them from the group page: what they show, an edited
 * intro shown when they come back, a new portrait from the album, and the group's notices.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextToastShadow.class)
public class XiaoZuSettingActivityTest {

    /**
     * A per-test folder for the photo the album returns; JUnit deletes it after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private GroupServer server;

    @Before
    public void setUp() throws Exception {
        server = new GroupServer(2001);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private ActivityController<XiaoZuSettingActivity> open() throws Exception {
        // setup() runs the screen to resumed; the controller is kept so lifecycle steps can be
        // replayed later.
        ActivityController<XiaoZuSettingActivity> controller =
                Robolectric.buildActivity(XiaoZuSettingActivity.class, new Intent().putExtra("sid", "1")).setup();
        final XiaoZuSettingActivity settings = controller.get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A non-empty group name means the group's data has arrived.
                return text(settings, R.id.tv_xiaozu_name).length() > 0;
            }
        });
        return controller;
    }

    /** Starts the screen the click opened, as the settings page asked for it. */
    private static <T extends Activity> T openFrom(Activity from, int view, Class<T> screen) {
        // Takes the started intent off the queue, checks its target and builds the screen from it,
        // so the screen gets the extras the settings put.
        from.findViewById(view).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void anEditedIntroShowsWhenTheSettingsComeBack() throws Exception {
        ActivityController<XiaoZuSettingActivity> controller = open();
        final XiaoZuSettingActivity settings = controller.get();
        assertEquals("控糖互助小组", text(settings, R.id.tv_xiaozu_name));
        // Group 1 has no intro at first.
        assertEquals("", text(settings, R.id.tv_jianjie));
        // The member grid shows group 1's three members.
        assertEquals(3, ((GridView) settings.findViewById(R.id.grid_view)).getAdapter().getCount());

        final XiaoZuSetTextActivity editor = openFrom(settings, R.id.ll_jianjie, XiaoZuSetTextActivity.class);
        ((EditText) editor.findViewById(R.id.et_content)).setText("一起控糖，一起健康");
        editor.findViewById(R.id.tv_ok).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return editor.isFinishing();
            }
        });

        // No result is passed back from the editor; pausing and resuming the settings is what must
        // bring the new intro in.
        controller.pause().resume();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "一起控糖，一起健康".equals(text(settings, R.id.tv_jianjie));
            }
        });
    }

    /** The list of the choice sheet the dialog shows. */
    private static ListView sheet(View view) {
        // Depth first: the view itself if it is a ListView, else each child of a ViewGroup in
        // order, and the first match wins; a leaf that is no ListView gives null.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = sheet(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aPortraitPickedFromTheAlbumIsUploadedAndKeptByTheGroup() throws Exception {
        File photo = folder.newFile("portrait.png");
        // The picked file holds the bytes the store keeps under post_1.png.
        Files.write(photo.toPath(), server.server.store().getFile("post_1.png").data);
        // Camera and storage permissions are granted before the portrait click.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        final XiaoZuSettingActivity settings = open().get();
        settings.findViewById(R.id.rl_touxiang).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Requires both a dialog and that it is showing.
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        ListView choices = sheet(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Position 1, the second choice, starts the album pick for a result.
        choices.performItemClick(null, 1, 1);
        Intent album = shadowOf(settings).getNextStartedActivityForResult().intent;
        // Answers the album request with the photo's file Uri.
        shadowOf(settings).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until group 1 has a headPortrait in the store.
                return server.server.store().find("groups", "sid", 1).get("headPortrait") != null;
            }
        });
        // The last accessory row is the latest upload; its url must be what the group now keeps as
        // headPortrait.
        Map<String, Object> accessory = server.rows("accessory").get(server.rows("accessory").size() - 1);
        assertEquals(accessory.get("url"), server.server.store().find("groups", "sid", 1).get("headPortrait"));
    }

    @Test
    public void theNoticesListOpensADetailAndADeletedNoticeGoes() throws Exception {
        // rl_gonggao opens the notices screen for group 1.
        final XiaoZuGongGaoActivity notices = openFrom(open().get(), R.id.rl_gonggao, XiaoZuGongGaoActivity.class);
        final RecyclerArrayAdapter<?> list = (RecyclerArrayAdapter<?>) adapter(notices, R.id.recyclerview);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Group 1 has two notices.
                return list.getCount() == 2;
            }
        });
        assertEquals("周六健步走", ((GongGaoInfo.ObjsBean) list.getItem(0)).title);
        row(notices, R.id.recyclerview, 0).performClick();
        Intent detail = shadowOf(notices).getNextStartedActivity();
        assertEquals(CommentDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // The first notice's pId, 6, is passed as text.
        assertEquals("6", detail.getStringExtra("pId"));
        // Lets the list's pending loading finish before the delete reloads it.
        settle();

        // A long click asks for confirmation in a dialog; dialog_ok deletes the notice.
        row(notices, R.id.recyclerview, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() == 1;
            }
        });
        // find returns null: post 6 is gone from the store.
        assertEquals(null, server.server.store().find("posts", "pId", 6));
    }
}
